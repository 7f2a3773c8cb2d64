/*
 * Shows a web page in a dialog after login and reports the outcome through two channels. onExecute
 * builds and shows the dialog, then tells the DialogCallback whether that worked. The inherited
 * task callback gets onSuccess when the dialog is dismissed. Whether the dialog can be closed
 * decides if the dismiss and back-key listeners are installed at all. Without them, the dialog
 * stays until finish dismisses it, and no task callback fires from here. The dialog field is
 * written by onExecute, cleared by the back-key listener, and read by finish and isDialogShowing.
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class H5AfterLoginDialogTask extends UiTask {

    private final String logTag = getClass().getSimpleName();
    private Dialog dialog;
    private String h5Url;
    private boolean canClose;
    private Task.Callback<Integer> callback;
    private NativeWebViewClient.CallBackClose closeCallback;
    private DialogCallback dialogCallback;

    private boolean transparentBg;

    /**
     * The callback is also handed to the base task, and the dismiss listener reports through the
     * inherited taskCallback. dialogCallback must be non-null, because onExecute calls it on both
     * outcomes.
     */
    public H5AfterLoginDialogTask(boolean isCanClose, String h5Url, Activity activity, Task.Callback<Integer> callback, NativeWebViewClient.CallBackClose callBackClose, DialogCallback dialogCallback, boolean isTransparentBG) {
        super(activity, callback);
        this.h5Url = h5Url;
        this.canClose = isCanClose;
        this.callback = callback;
        this.closeCallback = callBackClose;
        this.dialogCallback = dialogCallback;
        this.transparentBg = isTransparentBG;
    }
    public boolean isDialogShowing(){
        // False when no dialog was built, or after the back key cleared the field.
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    protected void onExecute(Task.Callback callback) {
        // createDialog returns null when any step threw, and that is reported as failed().
        // Otherwise the dialog is shown first and success() follows.
        dialog = createDialog(this.closeCallback);
        if (dialog == null) {
            dialogCallback.failed();
        } else {
            dialog.show();
            dialogCallback.success();
        }
    }

    /**
     * The web view of this task's dialog.
     */
    private NativeWebView sharedWebView;

    private Dialog createDialog(NativeWebViewClient.CallBackClose callBackClose) {
        final Activity activity = getActivity();
        LayoutInflater mInflater = LayoutInflater.from(activity);
        try {
            // Any exception in these name-based resource lookups, in inflation or in the view
            // casts lands in the catch below, which returns null.
            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");
            Dialog mDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            mDialog.setCanceledOnTouchOutside(false);
            // Only a closable dialog gets the dismiss and back-key listeners.
            if (this.canClose == true) {
                mDialog.setCancelable(true);
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Every dismissal, whether by the back key or from finish, completes the
                        // task with a null result.
                        taskCallback.onSuccess(null);
                    }
                });
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // The listener receives both key down and key up. Clearing dialog after
                        // the first event makes isDialogShowing false, so the second event does
                        // nothing.
                        if(keyCode == KeyEvent.KEYCODE_BACK&& isDialogShowing()){
                            LogHelper.d(logTag, "被关闭，通过返回键");
                            // The dialog callback hears about the back press before the dismissal
                            // runs.
                            dialogCallback.backspace();
                            dialog.dismiss();
                            dialog = null;
                        }
                        // Returning false does not consume the key, so the dialog's default back
                        // handling still runs.
                        return false;
                    }
                });
            } else {
                // A non-closable dialog ignores back presses and has no dismiss listener.
                mDialog.setCancelable(false);
            }
            FrameLayout mView = (FrameLayout) mInflater.inflate(layoutId, null);
            mDialog.setContentView(mView);
            if (transparentBg) {
                mView.findViewById(RHelper.getId("fl_webView_container")).setBackgroundColor(Color.TRANSPARENT);
            }
            // The web view is kept in a field after the client is installed and the URL is loaded
            // into it.
            sharedWebView = (NativeWebView) mView.findViewById(RHelper.getId("flysdk_dialog_webview"));
            sharedWebView.setWebViewClient(new DialogWebViewClient(mDialog, 10000, callBackClose));
            sharedWebView.setBackgroundColor(Color.TRANSPARENT);
            sharedWebView.loadUrl(h5Url);
            return mDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void finish() {
        // Cleared by the back key, or never built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * success and failed come from onExecute, and backspace comes from the back-key listener just
     * before dismissal.
     */
    public interface DialogCallback {
        void success();

        void failed();

        void backspace();

        void error();
    }
}
