package cn.dallevan.base.task;

import android.app.Activity;

import cn.dallevan.base.utils.UIHandler;

/**
 * A task that shows something over an activity. onExecute runs on the main thread; finish closes
 * what it shows.
 */
public abstract class UiTask extends Task<Object> {

    private final Activity activity;

    public UiTask(Activity activity, Task.Callback callback) {
        super(callback);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void run() {
        if (UIHandler.nowOn()) {
            onExecute(taskCallback);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onExecute(taskCallback);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        finish();
    }

    protected abstract void onExecute(Task.Callback callback);

    protected abstract void finish();
}
