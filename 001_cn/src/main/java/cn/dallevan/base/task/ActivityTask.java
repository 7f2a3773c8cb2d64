package cn.dallevan.base.task;

import android.app.Activity;

/**
 * A UiTask whose subclasses implement doExecute and finishTask.
 */
public abstract class ActivityTask extends UiTask {

    public ActivityTask(Activity activity, Task.Callback callback) {
        super(activity, callback);
    }

    @Override
    protected final void onExecute(Task.Callback callback) {
        doExecute(callback);
    }

    @Override
    protected final void finish() {
        finishTask();
    }

    protected abstract void doExecute(Task.Callback callback);

    protected abstract void finishTask();
}
