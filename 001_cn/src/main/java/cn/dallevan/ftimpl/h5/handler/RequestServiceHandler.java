/*
 * Relays a service request from web page JavaScript to the native service layer. The "service"
 * argument names the service, and the "data" object is passed as the "json" parameter. The
 * resulting JsonResponse goes back to the page's callback id whether the call succeeds or fails.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.protocol.json.JsonResponse;

import org.json.JSONObject;

public class RequestServiceHandler {
    private static final String LOG_TAG = "H5RequestService";

    public static void handleRequestService(final WebView webView, final JsCallMessage.JsCallProtocol protocol) {
        JSONObject args = protocol.getArgs();
        // The id is final so the anonymous callback can capture it, and both outcomes send to the
        // same id, so the page gets one reply either way.
        final int callbackId = protocol.getCallbackId();
        Task.CallbackAdapter<JsonResponse> callback = new Task.CallbackAdapter<JsonResponse>() {
            @Override
            public void onSuccess(JsonResponse obj) {
                NativeJsCaller.sendResponse(webView, obj, callbackId);
            }

            @Override
            public void onFailed(JsonResponse obj) {
                NativeJsCaller.sendResponse(webView, obj, callbackId);
            }
        };

        SDKParams params = new SDKParams();
        // If "data" is absent or is not an object, optJSONObject yields null, and null is what
        // gets stored under "json".
        params.put("json", args.optJSONObject("data"));

        ServiceTask<JsonResponse> requestServiceTask = new ServiceTask<>(args.optString("service"), JsonResponse.class, callback);
        requestServiceTask.setParams(params);
        requestServiceTask.run();
    }
}
