/*
 * Shows a dialog whose content is a NativeWebView loading a given H5 URL, and records show success
 * or failure as stats. doExecute builds the dialog through createDialog and shows it; finishTask
 * dismisses it. The dialog and web view fields are static, so every instance shares them and each
 * execution replaces the previous ones; isShowing reports on whichever dialog was built last.
 */
package cn.dallevan.ftimpl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class PhoneDialogTask extends ActivityTask {


    private final String tag = getClass().getSimpleName();

    private String h5Url;
    private static  Dialog dialog ;
    private static NativeWebView webView;


    public PhoneDialogTask(String phoneH5Url, Activity context, Task.Callback<Integer> callback) {
        super(context, callback);
        h5Url = phoneH5Url;
    }

    public boolean isShowing() {
        // Returns false before any dialog has been created.
        return dialog!=null?dialog.isShowing():false;
    }



    @Override
    protected void doExecute(Task.Callback callback) {
        dialog = createDialog();

        // createDialog returns null on any exception while building, so only the failure stat is
        // recorded and nothing is shown.
        if (dialog == null){
            LogHelper.statFail(BizStat.PHONE_DIALOG_SHOW);
            return;
        }

        dialog.show();
        LogHelper.statSucc(BizStat.PHONE_DIALOG_SHOW);
    }

    private Dialog createDialog() {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout contentFrameLayout;
        Dialog dialog = null;
        try {
            // Layout, style and view id are looked up by resource name; any exception from these
            // lookups or the inflation lands in the catch below and yields null.
            int id = RHelper.getLayout("flysdk_dialog_nwb");
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            dialog.setCanceledOnTouchOutside(false);
            contentFrameLayout = (FrameLayout) inflater.inflate(id, null);

            dialog.setContentView(contentFrameLayout);

            // The inflated layout must hold a NativeWebView under this id. Its client is attached
            // before loadUrl so the first onPageStarted arms the timeout.
            webView = contentFrameLayout.findViewById(RHelper.getId("flysdk_dialog_webview"));

            // 控制网页超时
            webView.setWebViewClient(new DialogWebViewClient(dialog, 10 * 1000,
                    new NativeWebViewClient.CallBackClose() {
                        // The timeout fires 10 * 1000 = 10000 ms after the first page start. The
                        // client dismisses the dialog itself on timeout, error and H5 close, so
                        // these callbacks only record stats.
                        @Override
                        public void timeout() {
                            LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_TIMEOUT);
                        }

                        @Override
                        public void error() {
                            LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_ERROR);
                        }

                        @Override
                        public void h5CloseSelf() {
                            LogHelper.statSucc(BizStat.PHONE_DIALOG_ClOSE_SELF);
                        }
                    }));
            // Transparent so the dialog behind shows through wherever the page draws nothing.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadUrl(h5Url);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }


    @Override
    protected void finishTask() {
        // Dismisses whichever dialog was last stored in the shared static field.
        dialog.dismiss();
    }
}
