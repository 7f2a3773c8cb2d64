/*
 * Answers page-script queries for single environment values and for whether a package is
 * installed. handleEnvParameter reads the args "key" and looks up one value from stored SDK state,
 * device helpers or the platform Build fields. It replies with
 * {"error":{"code","message"},"data":{key:value}}. checkAppInstalled replies in the JsCallbackData
 * shape instead. Both send their reply to the call's callback id.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zip.ZipPackInfoHelper;
import cn.dallevan.device.ScreenUtil;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.bridge.JsCallbackData;
import cn.dallevan.ftimpl.h5.status.StatusCode;
import cn.dallevan.ta.utdid2.device.UTDevice;

import org.json.JSONObject;

public class EnvParameterHandler {

    private static final String TAG = "H5GetEnvParameter";


    /**
     * 获取环境参数（utdid、渠道号等）
     * @param jsCallJavaProtocol {@code @param key="net/ch/model/imei/imsi/subCh/sdkName/sdkVer/mac/userid"}
     */
    public static void handleEnvParameter(WebView webView, JsCallMessage.JsCallProtocol jsCallJavaProtocol) {
        JSONObject status = new JSONObject();
        JSONObject json  = new JSONObject();
        JSONObject data = new JSONObject();
        int callbackID = jsCallJavaProtocol.getCallbackId();
        try {
            // A null args object throws here and is answered by the catch below. A missing "key"
            // becomes "", which falls to the default branch and yields data
            // {"":"not_implement_error"}.
            String key = jsCallJavaProtocol.getArgs().optString("key");
            LogHelper.i(TAG, "getEnvParameter key="+key+", callbackId="+callbackID);
            Context context = AppContextHelper.appContext();
            // A String switch compares with equals, so keys are case-sensitive: "userId" does not
            // hit "userid" and gets not_implement_error.
            switch (key){
                case "userid":
                    data.put(key, PersistStore.get("ft_user_id"));
                    break;
                case "utdid":
                    data.put(key, UTDevice.getUtdid(context));
                    break;
                case "sdkVer":
                    data.put(key, FTGameSdkImpl.getVersion());
                    break;
                case "sdkName":
                    data.put(key, FTGameSdkImpl.getSdkName());
                    break;
                case "ch":
                    data.put(key, FTGameSdk.getChannelId(context));
                    break;
                case "subCh":
                    data.put(key,  ZipPackInfoHelper.getSubChannelId(context));
                    break;
                case "imei":
                    data.put(key, DeviceUtil.getIMEI());
                    break;
                case "imsi":
                    data.put(key, DeviceUtil.getIMSI());
                    break;
                case "mac":
                    data.put(key, DeviceUtil.getMAC());
                    break;
                // "platform" and "os" share one case, and both return "android".
                case "platform":
                case "os":
                    data.put(key, "android");
                    break;
                case "model":
                    data.put(key, Build.MODEL);
                    break;
                case "fr":
                    // Build.VERSION.SDK is the API level as a string, so level 30 gives "API
                    // Level-30".
                    data.put(key, "API Level-" + Build.VERSION.SDK);
                    break;
                case "si": {
                    data.put(key, Prefs.RESERVERD.get("cn.dallevan.pref.si",""));
                    break;
                }
                case "net":
                    data.put(key, NetworkUtil.getNetworkType().getName());
                    break;
                case "screen":
                    data.put(key, ScreenUtil.getScreenInfo(AppContextHelper.appContext()));
                    break;
                case "gameId":
                    data.put(key, PersistStore.get("ft_game_id"));
                    break;
                default:
                    // Unknown keys still get the OK status below; the caller can tell them apart
                    // only by this value.
                    data.put(key,"not_implement_error");//未实现该key
                    break;
            }
            status.put("code", StatusCode.OK.getCode());
            status.put("message", StatusCode.OK.getMessage());
            json.put("error", status);
            json.put("data", data);
            NativeJsCaller.sendCallback(webView, json.toString(), callbackID);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                status.put("code", StatusCode.ERROR.getCode());
                status.put("message", e.getMessage());
                json.put("error", status);
                NativeJsCaller.sendCallback(webView, json.toString(), callbackID);
            } catch (Exception jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public static void checkAppInstalled(WebView webView, JsCallMessage.JsCallProtocol jsCallProtocol) {
        LogHelper.d(TAG, "检测测试是否安装");
        // Without args, the lookup below runs with an empty package name.
        String pkgName = jsCallProtocol.getArgs() != null ? jsCallProtocol.getArgs().optString("pkgName") : "";
        final JsCallbackData jsCallbackData =new JsCallbackData();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is what selects the error code. Other exceptions are not caught here and
            // propagate to the caller.
            webView.getContext().getPackageManager().getPackageInfo(pkgName,0);
            //如果没装会抛异常
            jsCallbackData.setCode(JsCallbackData.SUCCESS_CODE);
            jsCallbackData.setMsg("应用已经安装");
        } catch (PackageManager.NameNotFoundException e) {
            jsCallbackData.setCode(JsCallbackData.ERROR_CODE);
            jsCallbackData.setMsg(e.toString());
        }
        NativeJsCaller.sendCallback(webView,jsCallbackData.toString(),jsCallProtocol.getCallbackId());
    }

}
