/*
 * WebViewClient for the customer-service Activity that relays each page start, finish and load
 * error to two callbacks. It finishes the hosting Activity when dismissDialog is invoked. For each
 * event, webviewStatesCallback is told first, NativeWebViewClient then handles it, and
 * pageFinishedCallback last receives the same arguments.
 */
package cn.dallevan.ftimpl.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;

/**
 * 客服页面的WebViewClient，转发页面加载状态回调，关闭时结束所在的Activity
 */
public class CustomerServiceWebViewClient extends NativeWebViewClient {
    private static final String TAG = "CustomerServiceWebViewClient";

    private Activity activity;

    private int timeoutCount;

    private PageFinishedCallback pageFinishedCallback;

    private WebviewActivity.WebviewStatesCallback webviewStatesCallback;

    public interface PageFinishedCallback {
        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * The event methods use all three callbacks without null checks, so none of them may be null.
     * The activity and taskTimeout are also handed to the base client.
     */
    public CustomerServiceWebViewClient(PageFinishedCallback listener, long taskTimeout,
                                        Activity activity, CallBackClose callBackClose,
                                        WebviewActivity.WebviewStatesCallback webviewStatesCallback) {
        super(activity, taskTimeout, callBackClose);
        this.activity = activity;
        this.pageFinishedCallback = listener;
        this.webviewStatesCallback = webviewStatesCallback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webviewStatesCallback.onPageStatesChanged();
        super.onPageFinished(view, url);
        pageFinishedCallback.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webviewStatesCallback.onPageStatesChanged();
        super.onPageStarted(view, url, favicon);
        pageFinishedCallback.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        webviewStatesCallback.onPageStatesChanged();
        super.onReceivedError(view, errorCode, description, failingUrl);
        pageFinishedCallback.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Dismissing here means finishing the Activity, posted to the UI thread. A null activity is
     * skipped, and an exception from finish is only printed.
     */
    @Override
    protected void dismissDialog() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
