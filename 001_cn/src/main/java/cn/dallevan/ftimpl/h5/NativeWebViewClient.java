/*
 * Base web view client that guards a page load with a timeout, closes on load errors, an
 * about:blank finish or an H5 close request, and routes allowlisted URL schemes to outside
 * handlers. Timeout, error and H5 close report to CallBackClose, and every close path calls
 * dismissDialog, which subclasses implement. Toasts are posted to the UI thread because the
 * timeout runs on a Timer thread.
 */
package cn.dallevan.ftimpl.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.scheme.SchemeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class NativeWebViewClient extends WebViewClient {
    private CallBackClose callBack;
    private String tag = getClass().getSimpleName();
    /**
     * Created on the first onPageStarted and cancelled, but never reset to null, so later page
     * starts on the same client arm no new timeout.
     */
    private Timer timeoutTimer;
    private long timeoutMillis;
    protected Context context;
    private List<String> whiteList;

    public NativeWebViewClient(Context context, long timeoutMillis, CallBackClose callBack) {
        this.timeoutMillis = timeoutMillis;
        this.context = context;
        this.callBack = callBack;
        whiteList = SchemeUtil.getSchemeWhiteList();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        LogHelper.d(tag,"[onPageFinished]"+url);
        // A finish before any start has no timer to cancel.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }

        // A finish at about:blank counts as a failed load: a toast and a dismiss, with no
        // CallBackClose report.
        if ("about:blank".equals(url)){

            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(context, "页面加载异常！", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dismissDialog();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogHelper.d(tag,"[onPageStarted]"+url);
        // 启动定时关闭网页的功能
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    LogHelper.d( tag,"Load is timeout!!");
                    // Runs on the Timer thread, so the toast goes through UIHandler and
                    // dismissDialog must handle the thread change itself; callBack.timeout also
                    // runs on this thread.
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    dismissDialog();
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(context, "网络不好，请稍后重试", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    callBack.timeout();

                }
            };
            timeoutTimer.schedule(tt, timeoutMillis);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // callBack is used unchecked here and in the timeout and close paths, so it must not be
        // null.
        callBack.error();
        LogHelper.d( tag,"url 加载异常:" + failingUrl);
        LogHelper.d(tag,"errorCode:" + errorCode + "\ndescription:" + description);
        dismissDialog();
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, "网络不好，请稍后重试", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reached from NativeJsBridge.msg_reward_webview_close when the page asks to close itself.
     */
    @KeepMe
    public void onH5Cloase(WebView webView, JsCallMessage.JsCallProtocol protocol){
        LogHelper.d(tag,"关闭webview");
        callBack.h5CloseSelf();
        dismissDialog();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading a URL that SchemeUtil.launchScheme has
        // taken; false lets the WebView load it.
        if (SchemeUtil.matchesSchemeWhiteList(url, whiteList)) {
            SchemeUtil.launchScheme(url, context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from both the UI thread and the Timer thread.
     */
    protected abstract void dismissDialog();

    public static interface CallBackClose {


        /**
         * 超时回调
         */
        void timeout();

        /**
         * error时回调
         */
        void error();


        /**
         * Called when the page sends the close message, before the dialog is dismissed.
         */
        void h5CloseSelf();


    }
}
