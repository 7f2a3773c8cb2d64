/*
 * Static entry points for permission requests and the helpers around them. Loading the class
 * installs a PermissionRequester as the bridge in PermissionBridgeHolder, so every request and
 * check made here goes to that bridge. Each request helper wraps the caller's callback in a
 * dynamic proxy that reports the request's begin and end with a scene id, and sends
 * FORWARD_RESULT|NEW_TASK as the launch flag. The class also opens the system settings for the
 * app, stores boolean flags such as first run and disableDialog in the permissionConfig
 * preferences, and decides whether runtime permissions apply.
 */
package cn.dallevan.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PermissionUtils {
    static final String VENDOR_XIAOMI = "xiaomi";
    private static final String MANUFACTURER = Build.MANUFACTURER;
    /**
     * 当前App的targetSdkVersion
     */
    private static final int TARGET_SDK_VERSION = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
    public static final String messageConstant = "短信发送失败，请获取验证码进行登录";

    static {
        PermissionBridgeHolder.getInstance().setPermissionRequestBridge(new PermissionRequester());
    }

    public static IPermissionRequestBridge getBridge() {
        return PermissionBridgeHolder.getInstance().getPermissionRequestBridge();
    }

    /**
     * Reports granted without asking the bridge when runtime permissions do not apply;
     * hasPermissionNow below always asks the bridge.
     */
    public static boolean checkPermission(String permission) {
        if (!isTargetAtLeastM()) {
            return true;
        }
        return PermissionBridgeHolder.getInstance().getPermissionRequestBridge().hasPermission(permission);
    }

    public static boolean hasPermissionNow(String permission) {
        return PermissionBridgeHolder.getInstance().getPermissionRequestBridge().hasPermission(permission);
    }

    /**
     * A null callback leaves proxyCallback null, so the request still runs but its results go
     * nowhere. The proxy implements only the interfaces declared directly on the callback's class,
     * so that class must itself implement PermissionResultCallbackBridge for the cast to succeed.
     */
    public static void requestWithScene(String[] permissions, PermissionResultCallbackBridge perCallBack, SDKParams sdkParams, int sceneId) {
        PermissionResultCallbackBridge proxyCallback = null;
        if (perCallBack != null) {
            InvocationHandler handler = new CallbackProxyHandler(perCallBack, sceneId);
            proxyCallback = (PermissionResultCallbackBridge) Proxy.newProxyInstance(perCallBack.getClass().getClassLoader(), perCallBack.getClass().getInterfaces(), handler);
        }
        SDKParams params = new SDKParams(sdkParams);
        // Every request goes out with FORWARD_RESULT|NEW_TASK, to which the proxy launch adds
        // NO_ANIMATION.
        params.put("flag", Intent.FLAG_ACTIVITY_FORWARD_RESULT|Intent.FLAG_ACTIVITY_NEW_TASK);
        PermissionBridgeHolder.getInstance().getPermissionRequestBridge().requestPermissionsForResult(permissions, proxyCallback, params);
    }


    public static void requestPermissions(String[] permissions, PermissionResultCallbackBridge perCallBack, SDKParams sdkParams) {
        requestWithScene(permissions, perCallBack, sdkParams, PermissionReporter.reportMode);
    }

    /**
     * opendialog lets the explanation dialog show unless disableDialog was saved; reported as
     * scene 2.
     */
    public static void requestSmsAndPhone(PermissionResultCallbackBridge permissionResultCallBack) {
        SDKParams params = new SDKParams();
        params.put("flag", Intent.FLAG_ACTIVITY_FORWARD_RESULT|Intent.FLAG_ACTIVITY_NEW_TASK);
        params.put("opendialog", true);
        requestWithScene(new String[]{Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE}, permissionResultCallBack, params, 2);
    }

    public static void requestWithDefault(PermissionResultCallbackBridge permissionResultCallBack) {
        requestStorage(permissionResultCallBack, null);
    }

    /**
     * Reported as scene 3; params may be null, as requestWithDefault passes.
     */
    public static void requestStorage(PermissionResultCallbackBridge permissionResultCallBack, SDKParams params){
        requestWithScene(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionResultCallBack, params, 3);
    }

    /**
     * 跳转app权限界面
     */
    private static boolean openAppDetailSettings(Context context) {
        // Returns false when startActivity throws, for example when no activity handles the
        // intent. NEW_TASK lets a non-activity context start it.
        boolean openAction = false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri packUri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(packUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            openAction = true;
        } catch (Exception e) {
            e.printStackTrace();
            openAction = false;
        }
        return openAction;
    }

    /**
     * 跳转到小米的系统权限界面
     */
    private static void openMiuiPermissionEditor(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * 跳转到小米-系统权限界面 失败则跳转到应用详情
     */
    public static boolean openSettings(Context context) {
        // On Xiaomi the MIUI editor is tried and counted as opened if starting it does not throw;
        // a throw falls back to the app details screen.
        boolean openAction = false;
        try {
            if (VENDOR_XIAOMI.equalsIgnoreCase(MANUFACTURER)) {
                openMiuiPermissionEditor(context);
                openAction = true;
            } else {
                openAction = openAppDetailSettings(context);
            }
        } catch (Exception e) {
            openAction = openAppDetailSettings(context);
        }
        return openAction;
    }


    /**
     * 权限请求回调的代理对象
     */
    private static class CallbackProxyHandler implements InvocationHandler {

        private PermissionResultCallbackBridge callback;
        private String callId;
        private int scene;

        private CallbackProxyHandler(PermissionResultCallbackBridge callbackBridge, int scene) {
            this.callback = callbackBridge;
            // The handler's default string plus the current milliseconds; the same id is sent at
            // begin and at end.
            this.callId = toString() + System.currentTimeMillis();
            this.scene = scene;
            PermissionReporter.reportRequestBegin(callId, this.scene);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Each call is forwarded to the wrapped callback and null is returned; for finished,
            // the end is reported after the callback has returned.
            method.invoke(callback, args);
            if ("finished".equals(method.getName())) {
                PermissionReporter.reportRequestEnd(callId, scene);
            }
            return null;
        }
    }

    /**
     * Opened on first use by either method below and shared by both.
     */
    private static SharedPreferences prefs;

    public static void saveBoolean(String key, boolean value) {
        if (prefs == null) {
            prefs = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the next getBoolean sees the value.
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (prefs == null) {
            prefs = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static int dpToPx(float pxFromUi) {
        // The input is halved before scaling: 100 at density 3.0 gives 50 × 3 + 0.5 = 150.5,
        // truncated to 150.
        pxFromUi = pxFromUi/2;
        float scale = AppContextHelper.appContext().getResources().getDisplayMetrics().density;
        return (int) (pxFromUi * scale + 0.5f);
    }

    public static boolean isTargetAtLeastM() {
        // The target SDK is read on each call; both it and the device version must be 23 or
        // higher.
        int targetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
                && targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
