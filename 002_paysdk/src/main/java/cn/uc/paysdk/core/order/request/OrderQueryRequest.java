/*
 * Runs "order.query" synchronously on the calling thread and passes the parsed OrderQueryResponse
 * to one of two callbacks, chosen by order status.
 */
package cn.uc.paysdk.core.order.request;

import android.content.Context;

import cn.uc.paysdk.core.callback.ResultCallback;
import cn.uc.paysdk.core.model.OrderQueryResponse;
import cn.uc.paysdk.framework.common.net.ApiClient;
import cn.uc.paysdk.framework.log.PayLogger;

import org.json.JSONObject;

/**
 * 订单状态查询(同步, 在调用线程执行)
 */
public class OrderQueryRequest {

    /**
     * 状态为00/01/99时回调ok, 其余状态或请求失败回调err; 参数为OrderQueryResponse
     */
    public static void query(Context context, String gameId, String orderId, String seq, boolean cancel,
            boolean manual, String merchantExt, ResultCallback ok, ResultCallback err) {
        JSONObject raw = null;
        try {
            JSONObject data = new JSONObject();
            data.put("gameId", gameId);
            data.put("orderId", orderId);
            data.put("seq", seq);
            data.put("cancel", cancel);
            data.put("manual", manual);
            data.put("merchantExt", merchantExt);
            raw = ApiClient.post("order.query", data);
        } catch (Exception e) {
            PayLogger.log("OrderQueryRequest", "query", "" + e);
        }
        OrderQueryResponse response = new OrderQueryResponse(raw);
        // Missing order info becomes the empty string, so none of the status checks below match
        // and err is chosen.
        String status = response.getOrderInfo() == null ? "" : response.getOrderInfo().getStatus();
        if ("00".equals(status) || "01".equals(status) || "99".equals(status)) {
            ok.onResult(response);
        } else {
            err.onResult(response);
        }
    }
}
