/*
 * Shows the configured popup page in a dialog hosting a web view. When executed, the task asks
 * PopupWindowModel whether the popup is still due and finishes with success at once if not;
 * otherwise it builds the dialog, loads the model's URL and shows it, or reports failure if
 * building threw. Dismissal for any reason later completes the task. A show is counted in the
 * model only after the page finishes loading without an error, so a failed load leaves the popup
 * due next time.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class PopupWindowUiTask extends ActivityTask {
    /**
     * Static, so the dialog and web view are shared by every instance; a new task overwrites
     * references left by an earlier one.
     */
    private static Dialog popupDialog = null;
    private static NativeWebView webView = null;
    private NativeWebViewClient.CallBackClose closeCallback;
    private DialogCallback dialogCallback;
    private String pageUrl;
    private final String logTag = getClass().getSimpleName();
    /**
     * Set when the main page reports an error, so the later finish callback counts the load as
     * failed instead of recording a show.
     */
    private boolean loadFailed = false;

    public boolean isPopupShowing() {
        if (popupDialog == null) {
            return false;
        } else {
            return popupDialog.isShowing();
        }
    }

    public PopupWindowUiTask(Activity activity, Task.Callback<Integer> callback, NativeWebViewClient.CallBackClose closeCallback, DialogCallback dialogCallback) {
        super(activity, callback);
        this.closeCallback = closeCallback;
        this.dialogCallback = dialogCallback;
    }

    @Override
    protected void doExecute(Task.Callback callback) {
        // Not due (no config, missing id or URL, or count reached): complete successfully without
        // any UI.
        if (!PopupWindowModel.getInstance().canShow()) {
            taskCallback.onSuccess(null);
            return;
        }

        // Must be set before createDialog, which loads it and compares load callbacks against it.
        pageUrl = PopupWindowModel.getInstance().buildUrl();
        popupDialog = createDialog(closeCallback);
        if (popupDialog == null) {
            this.dialogCallback.failed();
            taskCallback.onFailed(null);
        } else {
            popupDialog.show();
            this.dialogCallback.success();
        }

    }

    private Dialog createDialog(final NativeWebViewClient.CallBackClose closeCallback) {
        Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId;
        Dialog popupDialog = null;
        try {
            layoutId = RHelper.getLayout("flysdk_dialog_nwb");
            popupDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            // Outside touches do not close the popup; the back key can, through the key listener
            // below and the cancelable flag.
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.setCancelable(true);
            popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every dismissal completes the task successfully, whatever caused it. A
                    // dismissed dialog is not shown again, so its web view is released.
                    taskCallback.onSuccess(null);
                    if (webView != null) {
                        webView.onPause();
                        webView.destroy();
                        webView = null;
                    }
                    // Clears the shared reference only if it still points at this dialog, so a
                    // newer dialog stored by another task is kept.
                    if (PopupWindowUiTask.popupDialog == dialog) {
                        PopupWindowUiTask.popupDialog = null;
                    }

                }
            });
            popupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Reports backspace before dismissing, so the builder's handler runs before
                    // the dismiss listener completes the task.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isPopupShowing()) {
                            LogHelper.d(logTag, "被关闭，通过返回键");
                            dialogCallback.backspace();
                            PopupWindowUiTask.popupDialog.dismiss();
                            PopupWindowUiTask.popupDialog = null;
                        }
                    }

                    return false;
                }
            });

            FrameLayout viewMain = (FrameLayout) inflater.inflate(layoutId, null);
            popupDialog.setContentView(viewMain);
            // Looks up the web view by resource name; a missing view or a wrong type ends in the
            // catch below.
            webView = (NativeWebView) viewMain.findViewById(RHelper.getId("flysdk_dialog_webview"));
            webView.setWebViewClient(new DialogWebViewClient(popupDialog, 10000L, closeCallback) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogHelper.d(logTag, String.format(" H5页面加载完成, url = %s", url));
                    // Only the exact page URL counts; finishes for other URLs, such as after a
                    // redirect, are logged but ignored.
                    if (url.equals(pageUrl)) {
                        if (loadFailed) {
                            LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).fail().commit();
                        } else {
                            PopupWindowModel.getInstance().recordShow();
                            LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).success().commit();
                        }
                    }

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogHelper.d(logTag, String.format(" H5页面加载失败, url = %s , code = %d , des =  %s", failingUrl, errorCode, description));
                    if (failingUrl.equals(pageUrl)) {
                        loadFailed = true;

                    }
                }
            });
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadUrl(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
            popupDialog = null;
        }

        return popupDialog;
    }

    /**
     * Ending the task dismisses the shared dialog, which runs the dismiss listener and releases
     * the web view.
     */
    @Override
    protected void finishTask() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    /**
     * Hooks the task calls around the dialog: success after showing, failed when building failed,
     * backspace on the back key; error is not called in this class.
     */
    public interface DialogCallback {

        void success();

        void failed();

        void error();

        void backspace();
    }
}
