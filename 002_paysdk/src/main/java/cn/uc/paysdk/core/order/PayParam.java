/*
 * A mutable holder for one order's payment fields, with plain getters and setters and no
 * validation. Every string starts as null and quickPayOpen starts as false.
 */
package cn.uc.paysdk.core.order;

/**
 * 一笔订单的支付参数
 */
public class PayParam {

    /**
     * No format is checked; any string, null included, is accepted.
     */
    private String orderId;
    private String amount;
    private String goodsName;
    private String buyDetail;
    /**
     * Other values are stored as given; nothing here restricts them.
     */
    private String directPay; // "1" 支付宝直连, "2" 微信直连
    private boolean quickPayOpen;
    /**
     * Set separately from payType; nothing in this class keeps the two fields in step.
     */
    private String selectedPayType;
    private String payType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBuyDetail() {
        return buyDetail;
    }

    public void setBuyDetail(String buyDetail) {
        this.buyDetail = buyDetail;
    }

    public String getDirectPay() {
        return directPay;
    }

    public void setDirectPay(String directPay) {
        this.directPay = directPay;
    }

    public boolean isQuickPayOpen() {
        return quickPayOpen;
    }

    public void setQuickPayOpen(boolean quickPayOpen) {
        this.quickPayOpen = quickPayOpen;
    }

    public String getSelectedPayType() {
        return selectedPayType;
    }

    public void setSelectedPayType(String selectedPayType) {
        this.selectedPayType = selectedPayType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
