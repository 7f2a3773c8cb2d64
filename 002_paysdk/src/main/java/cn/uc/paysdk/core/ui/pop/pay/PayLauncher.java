/*
 * Starts payment of the current order. It checks the chosen pay type and the order id, then hands
 * the order to OrderQueryTask, which polls for the result. The order comes from PayParamStore,
 * keyed by SdkState.gameId.
 */
package cn.uc.paysdk.core.ui.pop.pay;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.core.order.PayParam;
import cn.uc.paysdk.core.paytype.PayType;
import cn.uc.paysdk.core.query.OrderQueryTask;
import cn.uc.paysdk.core.ui.PayParamStore;
import cn.uc.paysdk.core.ui.PayStat;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 以选定的支付方式支付当前订单. 渠道(支付宝/微信/短信)的付款在其应用内完成, 不经本SDK;
 * 结果由订单轮询从服务端取得并通知游戏.
 */
public class PayLauncher {

    /**
     * 支付方式未知或没有订单时返回false
     */
    public static boolean launch(Context context, String payType, boolean fromCashier, String from) {
        PayParam param = PayParamStore.get(SdkState.gameId);
        String orderId = param.getOrderId();
        // Rejects a pay type code that PayType.fromCode cannot map, or an empty order id; in that
        // case nothing is polled and the step marker is left unchanged.
        if (PayType.fromCode(payType) == null || TextUtils.isEmpty(orderId)) {
            Logs.write("PayLauncher", "launch", "rejected payType=" + payType + "&order=" + orderId);
            return false;
        }
        PayStat.payStep = 1;
        Logs.write("PayLauncher", "launch", "order=" + orderId + "&payType=" + payType + "&cashier="
                + fromCashier + "&from=" + from);
        // The query task takes a map from order id to JSON; this map holds one entry whose value
        // is an empty object.
        HashMap<String, JSONObject> item = new HashMap<String, JSONObject>();
        item.put(orderId, new JSONObject());
        OrderQueryTask.startQuery(SdkState.gameId, item);
        return true;
    }
}
