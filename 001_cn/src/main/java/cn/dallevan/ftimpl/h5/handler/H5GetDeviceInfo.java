/*
 * Answers a page-script request for a fixed bundle of device and SDK fields. The values come from
 * the WebView's context, the platform Build values and stored game version entries. All fields go
 * into one data object under the OK status. If any lookup or put throws, the reply instead carries
 * the ERROR code and the exception text, with no data.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.zip.ZipPackInfoHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.status.StatusCode;
import cn.dallevan.ta.utdid2.device.UTDevice;

import org.json.JSONObject;

@KeepMe
public class H5GetDeviceInfo {
    private static final String TAG = "H5GetDeviceInfo";


    /**
     * 获取设备信息
     */
    public static void handleDeviceInfo (WebView webView, JsCallMessage.JsCallProtocol jsCallJavaProtocol) {

        JSONObject status = new JSONObject();
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        int callbackID = jsCallJavaProtocol.getCallbackId();
        try {
            // Uses the WebView's own context, whereas EnvParameterHandler uses the application
            // context for the same lookups.
            Context context = webView.getContext();
            data.put("utdid", UTDevice.getUtdid(context));
            data.put("model", Build.MODEL);
            data.put("fr", "API Level-" + Build.VERSION.SDK);
            data.put("brand", Build.BRAND);
            data.put("ch", FTGameSdk.getChannelId(context));
            data.put("subCh", ZipPackInfoHelper.getSubChannelId(context));
            data.put("sdkVer", FTGameSdkImpl.getVersion());
            data.put("sdkName", FTGameSdkImpl.getSdkName());
            // Missing stored version values fall back to "" for the name and 0 for the code.
            data.put("appVer", PersistStore.getOrDefault("ft_game_ver_name",""));
            // The numeric version code is sent as a string, so 42 becomes "42".
            data.put("appVerCode", String.valueOf(PersistStore.getOrDefault("ft_game_ver_code", 0)));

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

}
