/*
 * Parses amount strings into BigDecimal and formats them with half-up rounding.
 */
package cn.uc.paysdk.core.utils;

import java.math.BigDecimal;

/**
 * 金额格式化
 */
public class AmountUtil {

    public static BigDecimal parse(String amount) {
        try {
            return new BigDecimal(amount.trim());
        } catch (Exception e) {
            // Null, blank or non-numeric input becomes zero, so format("x", true, 2) gives "0.00".
            return BigDecimal.ZERO;
        }
    }

    /**
     * 四舍五入到scale位小数; fixed为false时去掉末尾的0
     */
    public static String format(String amount, boolean fixed, int scale) {
        BigDecimal value = parse(amount).setScale(scale, BigDecimal.ROUND_HALF_UP);
        // With fixed false, "1.50" becomes "1.5" and "2.00" becomes "2".
        return fixed ? value.toPlainString() : value.stripTrailingZeros().toPlainString();
    }
}
