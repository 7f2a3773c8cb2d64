/*
 * Parses an int after trimming; null, blank, non-numeric or out-of-range input yields 0.
 */
package cn.uc.paysdk.core.utils;

/**
 * 数字解析
 */
public class NumberUtils {

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
