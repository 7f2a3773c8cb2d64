package cn.dallevan.ftimpl.pay;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.protocol.json.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;
/**
 * Creates the SDK's order for a game payment on the server (pay.order.create). The listener gets
 * the game's params back with the server's "dsOrderId" added, so flags such as isFromScan or
 * pcRoleInfo travel on to the pay result; on failure "reason" says why.
 */
public class PayHandler extends BizHandler {
    private static final String TAG = "PayHandler";
    static final String ORDER_SERVICE = "pay.order.create";
    private static final String[] ORDER_KEYS = {"cpOrderId", "amount", "payCallbackURL", "payCallbackParams",
            "payProductName", "payProductID", "payProductDescribe", "clientOrderEx", "payType", "token"};

    public PayHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }

    @Override
    protected void execute(Activity activity, SDKParams params) {
        pay(activity, params);
    }

    public void pay(Activity activity, SDKParams params) {
        createOrder(params);
    }

    /**
     * The same order, made under the login token that params carry as "token".
     */
    public void payWithToken(Activity activity, SDKParams params) {
        createOrder(params);
    }

    private void createOrder(final SDKParams params) {
        JSONObject order = new JSONObject();
        try {
            for (String key : ORDER_KEYS) {
                Object value = params.get(key, null);
                if (value != null) {
                    order.put(key, value);
                }
            }
            RoleData role = PersistStore.getOrDefault("ft_role_data", null);
            if (role != null) {
                order.put("roleInfo", new JSONObject(new Gson().toJson(role)));
            }
            Object pcRole = params.get("pcRoleInfo", null);
            if (pcRole != null) {
                order.put("pcRoleInfo", pcRole instanceof JSONObject ? pcRole : new JSONObject(new Gson().toJson(pcRole)));
            }
        } catch (JSONException e) {
            fail(params, "订单参数错误:" + e.getMessage());
            return;
        }
        ServiceTask<JsonResponse> task = new ServiceTask<>(ORDER_SERVICE, JsonResponse.class, new Task.Callback<JsonResponse>() {
            @Override
            public void onSuccess(JsonResponse response) {
                JsonElement orderId = response.getData() != null ? response.getData().get("dsOrderId") : null;
                if (orderId == null || !orderId.isJsonPrimitive()) {
                    fail(params, "下单失败:无订单号");
                    return;
                }
                SDKParams result = new SDKParams(params);
                result.put("dsOrderId", orderId.getAsString());
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(JsonResponse response) {
                fail(params, "下单失败:" + (response != null ? response.composeMsg() : "无响应"));
            }
        });
        task.setParams(new SDKParams("json", order));
        task.run();
    }

    private void fail(SDKParams params, String reason) {
        LogHelper.w(TAG, reason);
        SDKParams result = new SDKParams(params);
        result.put("reason", reason);
        listener.onFailed(result);
    }
}
