/*
 * Logs one order-query step with the milliseconds elapsed since queryStartTime. Callers must set
 * queryStartTime before querying for the cost to mean anything.
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.framework.log.PayLogger;

/**
 * 订单查询过程记录
 */
public class QueryTracker {

    public static long queryStartTime = 0;

    public static void record(boolean fromClient, String orderId, int seq, String message) {
        PayLogger.log("QueryTracker", "record", "order=" + orderId + "&seq=" + seq + "&client=" + fromClient
                + "&cost=" + (System.currentTimeMillis() - queryStartTime) + "&msg=" + message);
    }
}
