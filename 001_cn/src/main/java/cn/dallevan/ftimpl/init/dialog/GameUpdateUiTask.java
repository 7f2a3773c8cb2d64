package cn.dallevan.ftimpl.init.dialog;

import android.app.Activity;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;

/**
 * The game-update step of init. Without an update it finishes at once. An update is not taken
 * in this step: it ends failed, so init goes on and the caller shows the loading screen again.
 */
public class GameUpdateUiTask extends ActivityTask {
    private static final String TAG = "GameUpdateUiTask";
    private final GameUpdateParamsProvider provider;

    public GameUpdateUiTask(Activity activity, GameUpdateParamsProvider provider, Task.Callback callback) {
        super(activity, callback);
        this.provider = provider;
    }

    @Override
    protected void doExecute(Task.Callback callback) {
        UpdateParams params = provider.getUpdateParams();
        if (params == null || !params.needsUpdate()) {
            taskCallback.onSuccess(null);
        } else {
            LogHelper.i(TAG, "game update " + params.getVersion() + " not taken");
            taskCallback.onFailed(null);
        }
    }

    @Override
    protected void finishTask() {
    }
}
