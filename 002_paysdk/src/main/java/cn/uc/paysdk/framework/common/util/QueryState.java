/*
 * Global flag for whether an order query is running; volatile so that other threads see writes.
 */
package cn.uc.paysdk.framework.common.util;

/**
 * 订单查询状态
 */
public class QueryState {
    public static volatile boolean isQuerying = false;
}
