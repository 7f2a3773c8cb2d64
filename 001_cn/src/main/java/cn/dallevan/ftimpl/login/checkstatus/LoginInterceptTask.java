/*
 * Blocks login with a non-cancelable dialog that shows a LoginTicket's reject message, and
 * completes the task only when the user presses OK. setTicket must be called before the task runs,
 * because buildDialog reads the message from the ticket. Whether the dialog was shown is recorded
 * as a stat, and a failed build also fails the task.
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.login.LoginTicket;

public class LoginInterceptTask extends UiTask {

    private Dialog dialog;
    private LoginTicket ticket;

    public void setTicket(LoginTicket ticket) {
        this.ticket = ticket;
    }

    public LoginInterceptTask(Activity activity, Task.Callback<Void> callback) {
        super(activity, callback);
    }

    @Override
    protected void onExecute(Task.Callback callback) {
        // This is null only if building failed before the Dialog was constructed.
        dialog = buildDialog();
        if (dialog == null) {
            LogHelper.statFail(BizStat.LOGIN_INTERCEPT_SHOW);
            taskCallback.onFailed(null);
        } else {
            dialog.show();
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_SHOW);
        }
    }

    @Override
    protected void finish() {
        // Reached from the OK button. The dialog is dismissed before success is reported.
        dialog.dismiss();
        taskCallback.onSuccess(null);
    }

    private Dialog buildDialog() {
        Activity activity = getActivity();

        Dialog retDialog = null;
        LayoutInflater mInflater = LayoutInflater.from(activity.getApplicationContext());

        try {
            int layoutId = RHelper.getLayout("flysdk_notopen");
            FrameLayout mView = (FrameLayout) mInflater.inflate(layoutId, null);
            retDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            retDialog.setContentView(mView);
            // The back key cannot close it, so pressing OK is the only way the task completes.
            retDialog.setCancelable(false);

            TextView msgTextView = (TextView) mView.findViewById(RHelper.getId("flysdk_no_open_msg"));
            msgTextView.setText(ticket.getRejectMsg());
            Button okBtn = (Button) mView.findViewById(RHelper.getId("flysdk_no_open_dialog_ok_btn"));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_CONFIRM_CLICK);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // retDialog stays null only when the layout lookup or inflation threw. An exception after
        // construction, such as a missing view or ticket, still returns the dialog.
        return retDialog;
    }
}
