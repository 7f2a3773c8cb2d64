package cn.dallevan.ftimpl.init.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.UIHandler;

/**
 * A spinner over the activity while the SDK waits for something; dismiss takes it away. Both
 * run on the main thread whatever thread calls them.
 */
public class LoadingTask extends TaskItem {
    private final Activity activity;
    private Dialog dialog;

    public LoadingTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null || activity == null || activity.isFinishing()) {
                    return;
                }
                dialog = new Dialog(activity);
                dialog.setCancelable(false);
                dialog.setContentView(RHelper.getLayout("loading_view"));
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
            }
        });
    }

    @Override
    public void dismiss() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static void onMain(Runnable r) {
        if (UIHandler.nowOn()) {
            r.run();
        } else {
            UIHandler.post(r);
        }
    }
}
