/*
 * Sends payment results in two ways. notifyTrade posts "order.notify" on a background task so that
 * the server informs the game. notifyResult turns an OrderQueryResponse into a TYPE_PAY_RESULT
 * Response and hands it to ResponseDispatcher.
 */
package cn.uc.paysdk.core.order.notify;

import android.content.Context;

import cn.uc.paysdk.core.commons.ResponseDispatcher;
import cn.uc.paysdk.core.model.OrderQueryResponse;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.framework.common.net.ApiClient;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.executor.TaskExecutor;

import org.json.JSONObject;

/**
 * 支付结果通知
 */
public class PayNotifier {

    public static final int TYPE_PAY_RESULT = 101;

    /**
     * 请服务端把订单结果通知游戏(后台执行)
     */
    public static void notifyTrade(final String gameId, final String orderId) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("gameId", gameId);
                    data.put("orderId", orderId);
                    ApiClient.post("order.notify", data);
                } catch (Exception e) {
                    PayLogger.log("PayNotifier", "notifyTrade", "" + e);
                }
            }
        });
    }

    /**
     * 把查询到的订单结果发给游戏; 已通知返回true
     */
    public static boolean notifyResult(Context context, String gameId, OrderQueryResponse response,
            boolean fromCancel) {
        OrderQueryResponse.OrderInfo info = response.getOrderInfo();
        if (info == null) {
            return false;
        }
        Response resp = new Response();
        // Only status "00" maps to 1. Every other value becomes 0, including "01" and "99", which
        // OrderQueryRequest still routes to ok.
        resp.setStatus("00".equals(info.getStatus()) ? 1 : 0);
        resp.setType(TYPE_PAY_RESULT);
        resp.setData(response.toString());
        resp.setTradeId(info.getTradeId());
        ResponseDispatcher.dispatch(resp);
        return true;
    }
}
