/*
 * Forwards payment responses to the one listener that was set; with none set, a response is
 * dropped.
 */
package cn.uc.paysdk.core.commons;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.lib.callback.ValueCallback;

/**
 * 把支付结果分发给游戏设置的监听
 */
public class ResponseDispatcher {

    private static volatile ValueCallback<Response> listener;

    public static void setListener(ValueCallback<Response> callback) {
        listener = callback;
    }

    public static void dispatch(Response response) {
        // Read once into a local so a concurrent setListener(null) cannot lead to a call on null.
        ValueCallback<Response> current = listener;
        if (current != null) {
            current.onValue(response);
        }
    }
}
