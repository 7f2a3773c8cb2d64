/*
 * Strips non-digits, then drops a leading 86 only when more than 11 digits remain: "+86
 * 12345678901" becomes "12345678901".
 */
package cn.uc.paysdk.framework.common.util;

/**
 * 手机号规整: 只留数字, 去掉国家码86
 */
public class PhoneFormatter {

    public static String format(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() > 11 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
