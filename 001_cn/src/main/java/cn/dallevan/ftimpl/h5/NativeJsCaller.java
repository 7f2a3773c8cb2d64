/*
 * Carries traffic in both directions between an H5 page and native code. Incoming commands from
 * the page's prompt bridge are moved to the UI thread, checked against the URL allowlist and
 * handed to NativeJsBridge. Outgoing replies are built into a NativeApp.onCallback call and run in
 * the page on the main thread. sendResponse wraps a JsonResponse into state/data JSON before
 * sending it the same way.
 */
package cn.dallevan.ftimpl.h5;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.protocol.json.JsonResponse;

public class NativeJsCaller {

    public static final String JS_PREFIX = "javascript:";
    public static final String CALLBACK_SCRIPT_FORMAT = "if(window.NativeApp && NativeApp.%s) NativeApp.%s(";
    public static final String ON_CALLBACK = "onCallback";

    private static final String JS_INTERFACE_NAME = "NativeApp";

    // 处理H5通过prompt发来的命令，统一切到主线程分发
    public static String handlePrompt(final WebView webView, final String cmdJson) {

        LogHelper.d(JS_INTERFACE_NAME, "prompt:\n" + cmdJson);

        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                worker(webView, cmdJson);
            }
        });

        // Always null: the page gets no direct return value and must wait for the onCallback
        // reply.
        return null;
    }


    private static void worker(WebView webView, String cmdJson) {

        // The URL is read when the posted runnable runs, so the check applies to the page loaded
        // at that moment.
        String url = webView.getUrl();
        LogHelper.d(JS_INTERFACE_NAME, "webviewurl = " + url);
        // 安全限制
        if (UrlSecurityHelper.getInstance().getUrlType(url) == UrlSecurityHelper.TYPE_WHITE_LIST) {
            // Empty commands from allowed pages are dropped without dispatch.
            if (cmdJson == null || "".equals(cmdJson)) {
                LogHelper.d(JS_INTERFACE_NAME, "判断有额问题啊");
                return;
            }
            NativeJsBridge.dispatch(webView, cmdJson);
            return;
        }
        // 危险域名拦截上报
        LogHelper.stat(BizStat.H5_WHITE_LIST_ERROR_COLLECTION)
                .add("url", url)
                .commit();
        LogHelper.d(JS_INTERFACE_NAME, "prompt:该域名无权限进行js交互");
    }

    public static void sendCallback(WebView webView, String jsonStr, int callbackId) {
        String jsStatement = buildCallbackScript(callbackId, jsonStr);
        evaluateScript(webView, jsStatement);
    }

    // 评估脚本
    public static void evaluateScript(final WebView webview, final String script) {
        LogHelper.e(JS_INTERFACE_NAME, "callJS script=" + script);

        // Compares threads so that callers already on the UI thread run the script at once instead
        // of waiting for the next loop pass.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 如果在主线程则直接运行
            loadScript(webview, script);
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    loadScript(webview, script);
                }
            });
        }
    }

    // Android 4.4以下通过loadUrl执行，4.4及以上使用evaluateJavascript
    public static void loadScript(WebView webView, String js) {
        try {
            // KITKAT is API 19. Older releases lack evaluateJavascript, so the script runs as a
            // javascript: URL, with the prefix added only if it is absent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                synchronized (NativeJsCaller.class) {
                    try {
                        if (!js.startsWith(JS_PREFIX)) {
                            js = JS_PREFIX + js;
                        }
                        LogHelper.d(JS_INTERFACE_NAME, "loadUrl:\n" + js);
                        webView.loadUrl(js);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                synchronized (NativeJsCaller.class) {
                    LogHelper.d(JS_INTERFACE_NAME, "evaluateJavascript:\n" + js);
                    // The null result callback discards whatever value the script returns.
                    webView.evaluateJavascript(js, null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private static String buildCallbackScript(int callbackId, String jsonStr) {
        // 转义反斜杠和单引号，避免内容跳出JS字符串
        String escaped = jsonStr == null ? null : jsonStr.replace("\\", "\\\\").replace("'", "\\'");
        StringBuilder sb = new StringBuilder();
        // For callbackId 3 and jsonStr {"a":"it's"} this builds if(window.NativeApp &&
        // NativeApp.onCallback) NativeApp.onCallback(3,'{"a":"it\'s"}').
        sb.append(String.format(CALLBACK_SCRIPT_FORMAT, ON_CALLBACK, ON_CALLBACK));
        sb.append(callbackId).append(",'").append(escaped).append("')");
        return sb.toString();
    }


    /**
     * 将响应结果组装为JSON，并回调给H5页面
     */
    public static void sendResponse(WebView webView, JsonResponse obj, int callbackId) {
        JsonObject res = new JsonObject();
        JsonObject stateJson = new JsonObject();
        // The result has the shape {"state":{"code":..,"msg":..},"data":{..}}; data is left out
        // when the response has none.
        stateJson.addProperty("code", obj.stateCode());
        stateJson.addProperty("msg", obj.message());
        res.add("state", stateJson);
        JsonObject dataJson = obj.getData();
        if (dataJson != null) {
            res.add("data", dataJson);
        }
        logDebug(res.toString());
        sendCallback(webView, res.toString(), callbackId);

    }

    private static void logDebug(String response) {
        LogHelper.d(JS_INTERFACE_NAME, response);
    }

}
