/*
 * Handles two page-script requests that start other apps: downloadApp opens a given URL through a
 * chooser, and openApp starts an installed app by package name. Each reads its argument from the
 * call's args and fills a JsCallbackData. Each sends one callback on every path with the call's
 * callback id. The code is 200 on success, and -1 with a message when the argument is missing or
 * starting the activity throws.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.bridge.JsCallbackData;

import org.json.JSONObject;

public class AppLauncher {

    private static final String TAG = "H5Download";

    public static void downloadApp(WebView webView, JsCallMessage.JsCallProtocol jsCallProtocol) {
        LogHelper.d(TAG, "下载app");
        int callbackID = jsCallProtocol.getCallbackId();
        JSONObject args = jsCallProtocol.getArgs();
        // optString returns "" when "url" is absent, so both a missing key and missing args take
        // the error branch.
        String url = args==null ? null : args.optString("url");
        final JsCallbackData callbackData =new JsCallbackData();
        if(StringUtil.isEmpty(url)){
            callbackData.setCode(JsCallbackData.ERROR_CODE);
            callbackData.setMsg("下载地址是必须的");
            NativeJsCaller.sendCallback(webView, callbackData.toString(), callbackID);
        }else{
            int code ;
            String msg ;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Wraps the view intent in a chooser, so the user picks the app that opens the
                // URL.
                Intent choiceIntent = Intent.createChooser(intent,"请选择浏览器");
                // Required because the activity is started from the application context, which is
                // not an activity and has no task of its own.
                choiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHelper.application().startActivity(choiceIntent);

                code = JsCallbackData.SUCCESS_CODE;
                msg = "pull_up_other_app_success";
                // The statistic is committed only after startActivity returns without throwing.
                LogHelper.stat(BizStat.PULL_UP_APP_DOWNLOAD_APK).prepare().commit();
            }catch (Exception e){
                code = JsCallbackData.ERROR_CODE;
                // The failure message carries the exception's class and text after the fixed
                // prefix.
                msg = String.format("pull_up_other_app_fail >> %s", e.toString());
            }
            callbackData.setCode(code);
            callbackData.setMsg(msg);
            NativeJsCaller.sendCallback(webView, callbackData.toString(), callbackID);
        }
    }


    /**
     * 打开已安装的应用
     *
     * @param webView
     * @param jsCallJavaProtocol {@code @param key="pkgName"}
     */
    public static void openApp(WebView webView, JsCallMessage.JsCallProtocol jsCallJavaProtocol) {
        LogHelper.d(TAG, "打开app");
        int callbackID = jsCallJavaProtocol.getCallbackId();
        JSONObject callArgs = jsCallJavaProtocol.getArgs();
        // As with downloadApp, an absent key or absent args gives an empty name and the error
        // reply below.
        String pkgName = callArgs==null ? null : callArgs.optString("pkgName");
        final JsCallbackData jsCallbackData =new JsCallbackData();
        if(StringUtil.isEmpty(pkgName)){
            jsCallbackData.setCode(JsCallbackData.ERROR_CODE);
            jsCallbackData.setMsg("包名是必须的");
            NativeJsCaller.sendCallback(webView, jsCallbackData.toString(), callbackID);
        }else{
            int code ;
            String msg ;
            try {
                // getLaunchIntentForPackage returns null for a package that is not installed or
                // has no launcher entry. The next call then throws, and the catch reports
                // open_app_fail.
                Intent appIntent = AppContextHelper.application().getPackageManager().getLaunchIntentForPackage(pkgName);
                appIntent.setPackage(null);
                AppContextHelper.application().startActivity(appIntent);

                code = JsCallbackData.SUCCESS_CODE;
                msg = "open_app_success";
            }catch (Exception e){
                code = JsCallbackData.ERROR_CODE;
                msg = String.format("open_app_fail >> %s",e.toString());
            }

            jsCallbackData.setCode(code);
            jsCallbackData.setMsg(msg);
            NativeJsCaller.sendCallback(webView, jsCallbackData.toString(), callbackID);
        }
    }
}
