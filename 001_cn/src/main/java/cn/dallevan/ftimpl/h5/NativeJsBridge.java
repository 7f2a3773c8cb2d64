/*
 * Routes commands sent from H5 pages to Java handlers by message name. A static initializer
 * reflects over this class once and maps the name of each qualifying public static method to its
 * Method. dispatch parses a command JSON into protocols and, for each one, invokes the mapped
 * method with the web view and that protocol. Each msg_ method forwards to a handler class, so its
 * name is the message string pages send; renaming one changes the protocol.
 */
package cn.dallevan.ftimpl.h5;

import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.ftimpl.h5.handler.AppLauncher;
import cn.dallevan.ftimpl.h5.handler.EnvParameterHandler;
import cn.dallevan.ftimpl.h5.handler.H5GetDeviceInfo;
import cn.dallevan.ftimpl.h5.handler.ReportHandler;
import cn.dallevan.ftimpl.h5.handler.RequestServiceHandler;
import cn.dallevan.ftimpl.h5.handler.RoleDataHandler;
import cn.dallevan.ftimpl.h5.handler.UserHandler;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage.JsCallProtocol;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeJsBridge {
    private static final String TAG = "H5CallNativeJsBridge";


    /**
     * If scanning throws, this stays the empty map from its initializer, and dispatch then only
     * logs a warning.
     */
    private static Map<String, Method> exposedMethods = new HashMap<>();

    static {
        try {
            // 扫描所有已公开的java 方法
            exposedMethods = scanExposedMethods(NativeJsBridge.class);
        } catch (Throwable e) {
            LogHelper.ex(e);
        }

    }

    public static void dispatch(WebView webView, String cmdJson) {
        if (exposedMethods != null && !exposedMethods.isEmpty()) {
            // One JSON command can carry several protocols; they are handled in list order.
            JsCallMessage mJSCallJavaProtocol = new JsCallMessage(cmdJson);

            LogHelper.d(TAG, "mJSCallJavaProtocol:\n" + mJSCallJavaProtocol.toString());
            List<JsCallProtocol> list = mJSCallJavaProtocol.getProtocols();

            int size = list.size();
            for (int i = 0; i < size; i++) {
                JsCallProtocol protocol = list.get(i);
                LogHelper.d(TAG, "protocol:" + protocol.toString());
                try {
                    String interfaceStr = protocol.getMessage();
                    Method method = exposedMethods.get(interfaceStr);
                    if (method != null) {
                        // Static methods are invoked with a null receiver; message names with no
                        // mapped method are skipped silently.
                        method.invoke(null, webView, protocol);
                    }
                } catch (Exception e) {
                    // Errors are logged per protocol, so one failing handler does not stop the
                    // remaining ones.
                    LogHelper.ex(e);
                }
            }
        } else {
            LogHelper.w(TAG, "exposedMethods is empty!");
        }
    }

    /**
     * Scans the given class and collects its public static methods taking (WebView, JsCallProtocol)
     */
    private static HashMap<String, Method> scanExposedMethods(Class injectedCls) throws Exception {

        HashMap<String, Method> mMethodsMap = new HashMap<>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            // 只收集修饰符恰好为 public static 的方法
            if (method.getModifiers() == Modifier.PUBLIC + Modifier.STATIC) {
                String name = method.getName();
                if (name == null) {
                    continue;
                }

                Class<?>[] parameters = method.getParameterTypes();

                if (parameters == null || parameters.length != 2) {
                    continue;
                }

                // Types are compared by identity, so declared subtypes do not match. dispatch
                // itself is rejected here because its second parameter is a String.
                if (parameters[0] != WebView.class || parameters[1] != JsCallProtocol.class) {
                    continue;
                }

                // Java forbids two methods with the same name and parameter types, so no key is
                // overwritten.
                mMethodsMap.put(name, method);
            }
        }
        LogHelper.d(TAG, "getAllStaticPublicMethod=" + mMethodsMap.keySet());
        return mMethodsMap;
    }

    @KeepMe
    public static void msg_reward_info_get(WebView webView, JsCallProtocol protocol) {
        // Each method below passes the web view and protocol on unchanged.
        RoleDataHandler.handleRoleData(webView, protocol);
    }

    @KeepMe
    public static void msg_user_info_get(WebView webView, JsCallProtocol protocol) {
        UserHandler.handleUserInfo(webView, protocol);
    }

    @KeepMe
    public static void msg_reward_service_request(WebView webView, JsCallProtocol protocol) {
        RequestServiceHandler.handleRequestService(webView, protocol);
    }

    @KeepMe
    public static void msg_reward_webview_close(WebView webView, JsCallProtocol protocol) {
        // Only a NativeWebView with a NativeWebViewClient installed can close itself; any other
        // web view ignores this message.
        if (webView instanceof NativeWebView) {
            NativeWebView nWebView = (NativeWebView) webView;
            if (nWebView.getNativeWebViewClient() != null) {
                nWebView.getNativeWebViewClient().onH5Cloase(webView, protocol);
            }
        }
    }

    @KeepMe
    public static void msg_reward_report(WebView webView, JsCallProtocol protocol) {
        ReportHandler.handleReport(webView, protocol);
    }


    @KeepMe
    public static void msg_env_parameter_get(WebView webView, JsCallProtocol protocol) {
        EnvParameterHandler.handleEnvParameter(webView, protocol);
    }

    @KeepMe
    public static void msg_device_info_get(WebView webView, JsCallProtocol protocol) {
        H5GetDeviceInfo.handleDeviceInfo(webView, protocol);
    }

    @KeepMe
    public static void msg_check_app_installed(WebView webView, JsCallProtocol protocol) {
        EnvParameterHandler.checkAppInstalled(webView, protocol);
    }


    @KeepMe
    public static void msg_download_apk_by_other_app(WebView webView, JsCallProtocol protocol) {
        AppLauncher.downloadApp(webView, protocol);
    }

    @KeepMe
    public static void msg_open_app_by_pgk_name(WebView webView, JsCallProtocol protocol) {
        AppLauncher.openApp(webView, protocol);
    }

    @KeepMe
    public static void msg_user_agreement_authorized(WebView webView, JsCallProtocol protocol) {
        UserHandler.handleUserAgreement(webView, protocol);
    }

}
