/*
 * Holds one process-wide SMS pay code, which PayData.update writes and SmsTipView reads.
 */
package cn.uc.paysdk.core.order;

/**
 * 短信支付计费码
 */
public class SmsInfo {

    private static String payCode;

    public static String getPayCode() {
        return payCode;
    }

    public static void setPayCode(String code) {
        payCode = code;
    }
}
