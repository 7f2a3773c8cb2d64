/*
 * Maps a pay-method code from an order reply to an enum constant and a numeric payment id. An
 * unknown code falls back to UNKNOWN, whose id is 0.
 */
package cn.uc.paysdk.core.model;

/**
 * 订单应答中的支付方式
 */
public enum PayMethod {
    ALIPAY("207", 1), ALIPAY_QUICK("211", 2), WECHAT("312", 3), SMS("401", 4), UNKNOWN("", 0);

    private final String code;
    private final int paymentId;

    PayMethod(String code, int paymentId) {
        this.code = code;
        this.paymentId = paymentId;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public static PayMethod fromCode(String code) {
        for (PayMethod m : values()) {
            // code.equals(null) is false, so a null code also ends as UNKNOWN, while an empty code
            // matches UNKNOWN directly.
            if (m.code.equals(code)) {
                return m;
            }
        }
        return UNKNOWN;
    }
}
