/*
 * Plain holder for a payment result sent to the game: status, type, data text and trade id, each
 * with a getter and a setter and no checks. The ints default to 0 and the strings to null until
 * set.
 */
package cn.uc.paysdk.face.commons;

/**
 * 发给游戏的支付结果
 */
public class Response {

    private int status;
    private int type;
    private String data;
    private String tradeId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
