/*
 * Ties the web view client's close paths to a Dialog, dismissing it on the UI thread.
 */
package cn.dallevan.ftimpl.h5;

import android.app.Dialog;

import cn.dallevan.base.utils.UIHandler;

public class DialogWebViewClient extends NativeWebViewClient {

    protected Dialog dialog;

    public DialogWebViewClient(Dialog dialog, long timeoutMillis, CallBackClose callBack) {
        super(dialog.getContext(), timeoutMillis, callBack);
        this.dialog = dialog;
    }


    @Override
    protected void dismissDialog() {
        // Posted because the base class calls this from its Timer thread on timeout; the isShowing
        // check makes repeated calls harmless.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
