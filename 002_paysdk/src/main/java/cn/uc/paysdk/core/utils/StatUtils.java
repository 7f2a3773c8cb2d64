/*
 * Statistics helpers: reads a payment id, with 0 for a null method, and writes stat events to the
 * log under a tag prefixed with "Stat".
 */
package cn.uc.paysdk.core.utils;

import cn.uc.paysdk.core.model.PayMethod;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 支付统计
 */
public class StatUtils {

    public static int getPaymentId(PayMethod method) {
        return method == null ? 0 : method.getPaymentId();
    }

    public static void report(String tag, String event, String params) {
        Logs.write("Stat" + tag, event, params);
    }
}
