/*
 * Fetches cashier data for the current game's order. load sets the pending flags and posts
 * "pay.data" on a background task with the order id, amount and ucid. It hands the reply to
 * PayData.update, clears the privilege pending flag, and then calls every listener on the main
 * thread with onSuccess(null) or onError.
 */
package cn.uc.paysdk.core.pay.data;

import cn.uc.paysdk.core.logic.privilege.PrivilegeManager;
import cn.uc.paysdk.core.order.PayParam;
import cn.uc.paysdk.core.ui.PayParamStore;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.callback.Callback;
import cn.uc.paysdk.framework.common.callback.CallbackError;
import cn.uc.paysdk.framework.common.net.ApiClient;
import cn.uc.paysdk.lib.executor.TaskExecutor;
import cn.uc.paysdk.lib.flag.SdkFlags;
import cn.uc.paysdk.lib.thread.HandlerHolder;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 从服务端加载当前订单的收银台数据, 结果在主线程通知监听
 */
public class PayDataLoader {

    /**
     * Copy-on-write lets the main-thread loop iterate while other threads add or remove listeners.
     * addListener skips duplicates, so each callback is notified once per load.
     */
    private final List<Callback> listeners = new CopyOnWriteArrayList<Callback>();

    public void addListener(Callback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(Callback callback) {
        listeners.remove(callback);
    }

    public void load() {
        SdkFlags.pending = true;
        PrivilegeManager.setPending(true);
        // The param is read on the calling thread, before the task starts.
        final PayParam param = PayParamStore.get(SdkState.gameId);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackError error = null;
                try {
                    JSONObject data = new JSONObject();
                    data.put("orderId", param.getOrderId());
                    data.put("amount", param.getAmount());
                    data.put("ucid", SdkState.ucid);
                    PayData.update(ApiClient.post("pay.data", data));
                } catch (Exception e) {
                    // Any failure, including one thrown inside PayData.update, becomes error -1
                    // with the exception text. A failure before update leaves the previous
                    // snapshot in place.
                    error = new CallbackError(-1, String.valueOf(e));
                }
                PrivilegeManager.setPending(false);
                final CallbackError fError = error;
                HandlerHolder.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Callback callback : listeners) {
                            if (fError == null) {
                                callback.onSuccess(null);
                            } else {
                                callback.onError(fError);
                            }
                        }
                    }
                });
            }
        });
    }
}
