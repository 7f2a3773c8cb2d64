/*
 * Shows a URL in a WebView dialog and reports its life through a task callback and two optional
 * listeners. The WebView client filters load events to the configured URL and forwards start,
 * success, finish and failure to PageStateListener. Close reasons go to WindowStateListener: back
 * key, JS request, timeout, network error or HTTP error. Every dismissal runs the dismiss
 * listener, which completes the task with onSuccess, pauses the WebView and calls onDismiss. The
 * dialog field is cleared by the back key and by finish. Once loadFailed is set by an error, it
 * stays set for the rest of the task.
 */
package cn.dallevan.ftimpl.login.h5page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 * <pre>
 *     desc   : 页面展示任务
 * </pre>
 */
public class H5PageUiTask extends UiTask {
    private final String logTag = getClass().getSimpleName();

    /**
     * Handed to DialogWebViewClient together with the dialog. When that client calls timeout(),
     * both listeners are told.
     */
    private final long timeoutMs = 10000;
    /**
     * Makes the dialog cancelable and enables the back-key close. It is fixed at construction.
     */
    private boolean closeEnabled;

    private Dialog dialog;
    private String pageUrl;
    private boolean transparentBg;


    private WindowStateListener windowListener;
    private PageStateListener pageListener;
    private NativeWebView webView;
    /**
     * Set by onReceivedError or onReceivedHttpError for the configured URL and never reset. A
     * later onPageFinished for that URL therefore skips onPageLoadSuccess.
     */
    private boolean loadFailed;

    public interface WindowStateListener {

        void onClosedByBackspace();

        void onClosedByJsInvoke();

        void onClosedByLoadPageTimeOut();

        void onCloseByLoadPageNetError();

        void onDismiss();
    }

    public interface PageStateListener {

        void onPageStarted();

        void onPageFinished();

        void onPageLoadSuccess();

        void onPageLoadFailed(String errorDesc, int errorCode);
    }


    /**
     * Both listeners may be null, since every call on them is null-checked.
     */
    public H5PageUiTask(Activity activity, String pageUrl, boolean enableClose, Task.Callback UICallback, WindowStateListener windowStateListener, PageStateListener pageStateListener, boolean isTransparentBG) {
        super(activity, UICallback);
        this.pageUrl = pageUrl;
        this.closeEnabled = enableClose;
        this.transparentBg = isTransparentBG;
        this.windowListener = windowStateListener;
        this.pageListener = pageStateListener;
    }

    /**
     * No listeners.
     */
    public H5PageUiTask(Activity activity, String pageUrl, boolean enableClose, Task.Callback UICallback, boolean isTransparentBG) {
        this(activity, pageUrl, enableClose, UICallback, null, null, isTransparentBG);
    }

    /**
     * Closable and without listeners.
     */
    public H5PageUiTask(Activity activity, String pageUrl, Task.Callback UICallback, boolean isTransparentBG) {
        this(activity, pageUrl,true, UICallback, null, null, isTransparentBG);
    }

    /**
     * Listener variant that defaults to a transparent container background.
     */
    public H5PageUiTask(Activity activity, String pageUrl, boolean enableClose, Task.Callback UICallback, WindowStateListener windowStateListener, PageStateListener pageStateListener) {
        this(activity, pageUrl, enableClose, UICallback, windowStateListener, pageStateListener, true);
    }

    private boolean isDialogShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    protected void onExecute(Task.Callback callback) {
        // Null when building the dialog threw.
        dialog = buildDialog();
        if (dialog == null) {
            taskCallback.onFailed(null);
        } else {
            dialog.show();
        }
    }

    private Dialog buildDialog() {
        final Activity activity = getActivity();
        // Any exception while building resets retDialog to null, so onExecute fails the task
        // instead of showing a half-built dialog.
        Dialog retDialog = null;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        try {
            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");
            retDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            retDialog.setCanceledOnTouchOutside(false);
            // With closeEnabled false, the dialog ignores back and can only be closed from code,
            // such as finish.
            retDialog.setCancelable(this.closeEnabled);
            retDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    LogHelper.d(logTag, "窗口关闭");
                    // Completes the task on every dismissal, whatever the reason. The check guards
                    // against a null callback passed to the constructor.
                    if (taskCallback != null) {
                        taskCallback.onSuccess(null);
                    }
                    if (webView != null) {
                        // Pauses the WebView once its dialog is gone.
                        webView.onPause();
                    }
                    if(windowListener != null){
                        windowListener.onDismiss();
                    }
                }
            });
            retDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                    // The listener receives both key down and key up. Clearing dialog after the
                    // first event turns the second into a no-op, and closeEnabled is checked again
                    // here.
                    if(keycode == KeyEvent.KEYCODE_BACK && isDialogShowing() && closeEnabled){
                        LogHelper.d(logTag, "被关闭，通过返回键");
                        dialog.dismiss();
                        dialog = null;
                        if(windowListener != null){
                            windowListener.onClosedByBackspace();
                        }
                    }
                    // Not consuming the key lets the dialog's default handling run as well.
                    return false;
                }
            });
            FrameLayout mView = (FrameLayout) mInflater.inflate(layoutId, null);
            retDialog.setContentView(mView);
            if (transparentBg) {
                mView.findViewById(RHelper.getId("fl_webView_container")).setBackgroundColor(Color.TRANSPARENT);

            }
            // setupWebView and the dismiss listener both rely on this field being set.
            webView = (NativeWebView) mView.findViewById(RHelper.getId("flysdk_dialog_webview"));
            setupWebView(retDialog);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The client is installed before loadUrl, so the first page events reach the overrides
            // below.
            webView.loadUrl(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
            retDialog = null;
        }
        return retDialog;
    }


    /**
     * Builds the close callback and a DialogWebViewClient subclass whose overrides report to the
     * listeners. It must run after webView is assigned.
     */
    private void setupWebView(final Dialog retDialog) {

        // timeout() reports failure code ERROR_TIMEOUT to the page listener; error() only logs.
        NativeWebViewClient.CallBackClose callbackClose = new NativeWebViewClient.CallBackClose() {
            @Override
            public void timeout() {
                LogHelper.d(logTag,"加载页面超超");
                if(pageListener != null) {
                    pageListener.onPageLoadFailed("timeout", WebViewClient.ERROR_TIMEOUT);
                }
                if (windowListener != null) {
                    windowListener.onClosedByLoadPageTimeOut();
                }
            }

            @Override
            public void error() {
                LogHelper.d(logTag,"加载页面出错");
            }

            @Override
            public void h5CloseSelf() {
                // A page closing itself through the JS interface only notifies the window listener
                // from here.
                LogHelper.d(logTag,"通过JS接口关闭页面");
                if(windowListener != null) {
                    windowListener.onClosedByJsInvoke();
                }
            }
        };
        // Each override calls super first so DialogWebViewClient keeps its own handling, then
        // filters by isCurrentPage.
        webView.setWebViewClient(new DialogWebViewClient(retDialog, timeoutMs,callbackClose) {

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                super.onPageStarted(webView,pageUrl,bitmap);
                LogHelper.d(logTag, String.format(" 加载页面开始, url = %s", pageUrl));

                if(isCurrentPage(pageUrl)) {
                    if (pageListener != null) {
                        pageListener.onPageStarted();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView,pageUrl);
                LogHelper.d(logTag, String.format(" 加载页面完成, url = %s", pageUrl));
                if(isCurrentPage(pageUrl)) {
                    // Success is reported only if no error was recorded for this URL.
                    // onPageFinished is still sent, so a failed load gives onPageLoadFailed, then
                    // onPageFinished.
                    if(!loadFailed) {
                        if (pageListener != null) {
                            pageListener.onPageLoadSuccess();
                        }
                    }

                    if (pageListener != null) {
                        pageListener.onPageFinished();
                    }
                }
            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                LogHelper.d(logTag, String.format(" onReceivedError, description = %s，url = %s, errorCode = %d", description, failingUrl, errorCode));
                // Errors for any other URL are only logged. This path notifies the listeners and
                // sets loadFailed but does not call finish here.
                if(isCurrentPage(failingUrl)) {
                    if(pageListener != null) {
                        pageListener.onPageLoadFailed(description,errorCode);
                    }

                    loadFailed = true;
                    if (windowListener != null) {
                        windowListener.onCloseByLoadPageNetError();
                    }
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                String failingUrl = request.getUrl().toString();
                LogHelper.d(logTag, String.format(" onReceivedHttpError , url = %s, msg = %s, errorCode = %d  ",
                        failingUrl, errorResponse.getReasonPhrase(), errorResponse.getStatusCode()));

                if(isCurrentPage(failingUrl)) {
                    if (pageListener != null) {
                        pageListener.onPageLoadFailed(errorResponse.getReasonPhrase(), errorResponse.getStatusCode());
                    }

                    if (windowListener != null) {
                        windowListener.onCloseByLoadPageNetError();
                    }

                    // loadFailed is set before finish, so a later onPageFinished for this URL does
                    // not report success. finish then dismisses the dialog, which completes the
                    // task through the dismiss listener.
                    loadFailed = true;
                    H5PageUiTask.this.finish();
                }
            }
        });
    }

    @Override
    protected void finish() {
        // Dismisses only a showing dialog, so calling finish after the back key or a second time
        // does nothing.
        if(isDialogShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }


    private boolean isCurrentPage(String targetUrl){
        // Exact string match against the URL given at construction. A redirect to a different URL,
        // or the same URL with an added trailing slash, does not match. When pageUrl is empty by
        // StringUtil.isEmpty, no event counts as current.
        if(!StringUtil.isEmpty(pageUrl)){
            return pageUrl.equals(targetUrl);
        }

        return false;

    }

}
