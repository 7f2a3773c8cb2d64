/*
 * Holds the SMS confirm flag, which starts as "0"; setting null restores "0".
 */
package cn.uc.paysdk.core.model.sms;

/**
 * 短信支付配置
 */
public class SmsConfig {

    // "0": 提示页确认后直接支付
    private static String confirmFlag = "0";

    public static String getConfirmFlag() {
        return confirmFlag;
    }

    public static void setConfirmFlag(String flag) {
        confirmFlag = flag == null ? "0" : flag;
    }
}
