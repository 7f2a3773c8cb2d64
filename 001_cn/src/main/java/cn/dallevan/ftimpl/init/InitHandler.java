/*
 * Runs the SDK startup sequence as one TaskChain and reports the outcome to the listener. execute
 * records whether splash closing is delayed and whether this is a first launch, initialises
 * RequestConfig, then builds and runs the chain. The chain fetches keys, config and updates, shows
 * popups and update UI, and ends in a callback. Per-task callbacks apply the fetched public key,
 * flag a successful remote config and keep the update parameters, which the update UI reads back
 * through getUpdateParams. The splash task is dismissed on failure, when an update is required, or
 * at the end, either at once or after a channel init event.
 */
package cn.dallevan.ftimpl.init;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.report.error.ErrorReporter;
import cn.dallevan.base.security.CipherProvider;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.TaskChain;
import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.assets.AssetFiles;
import cn.dallevan.ftimpl.init.checkupdate.CheckUpdateResponse;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.dallevan.ftimpl.init.dialog.GameUpdateUiTask;
import cn.dallevan.ftimpl.init.key.EncryptKeyParser;
import cn.dallevan.ftimpl.init.key.PublicKeyLoader;
import cn.dallevan.ftimpl.init.loading.LoadingTask;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;
import cn.dallevan.ftimpl.init.sysconfig.ApplyCacheConfigTask;
import cn.dallevan.ftimpl.init.sysconfig.SysConfigResponse;
import cn.dallevan.ftimpl.init.task.ExtractRsaKeyTask;
import cn.dallevan.ftimpl.init.task.InitDownloadTask;
import cn.dallevan.ftimpl.init.task.InitLogTask;
import cn.dallevan.ftimpl.protocol.RequestConfig;
import cn.dallevan.log.aclog.AcLogManager;

import java.io.InputStream;

public class InitHandler extends BizHandler implements GameUpdateParamsProvider {
    private static final String TAG = InitHandler.class.getSimpleName();
    /**
     * Read from params in execute. When true, the splash stays up after a successful init until
     * SplashReceiver sees a channel init event.
     */
    private boolean delayInitLoading;
    /**
     * True when the "cn.dallevan.pref.si" preference is empty. Activation stats are only sent when
     * this is set.
     */
    private boolean firstLaunch;
    /**
     * Created anew by each buildTaskList. The update callbacks share it and may dismiss it or run
     * it again.
     */
    private LoadingTask splashFlow;

    /**
     * Static, so a receiver left over from an earlier init can be released and replaced by
     * startSplash. SplashReceiver.release clears it.
     */
    private static SplashReceiver splashReceiver;
    /**
     * Null until the update check succeeds. After that, the update UI reads it through
     * getUpdateParams and gameUpdateCallback reads it directly.
     */
    private UpdateParams updateParams;

    private Task.Callback securityKeyCallback = new Task.CallbackAdapter<EncryptKeyParser>() {
        @Override
        public void onFailed(EncryptKeyParser obj) {
            super.onFailed(obj);
            // A failed fetch is only reported; no key is applied.
            ErrorReporter.report("encryptKey#onFailed:" + (obj != null ? obj.composeMsg() : "obj is null!"));
        }

        @Override
        public void onSuccess(EncryptKeyParser obj) {
            // Exceptions while applying the key are printed and not rethrown from the callback.
            try {
                PublicKeyLoader updater = new PublicKeyLoader();
                updater.applyPublicKey(obj.getEncryptKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Task.Callback sysConfigCallback = new Task.CallbackAdapter<SysConfigResponse>() {

        @Override
        public void onFailed(SysConfigResponse obj) {
            super.onFailed(obj);
            ErrorReporter.report("sysconf#onFailed:" + (obj != null ? obj.composeMsg() : "obj is null!"));
        }

        @Override
        public void onSuccess(SysConfigResponse obj) {
            PersistStore.put("ft_remote_sysconfig_succ", true);
        }
    };

    private Task.Callback checkUpdateCallback = new Task.CallbackAdapter<CheckUpdateResponse>() {
        @Override
        public void onSuccess(CheckUpdateResponse obj) {
            if (obj != null) {
                updateParams = obj.getUpdateParams();
                // A required update dismisses the splash before the update UI task, which comes
                // later in the chain.
                if (updateParams.needsUpdate()) {
                    splashFlow.dismiss();
                }
            }
        }
    };

    private Task.Callback gameUpdateCallback = new Task.CallbackAdapter<Void>() {
        @Override
        public void onFailed(Void obj) {
            // Only in delayed mode, and only when an update was required, a failed update UI runs
            // the splash again after the check dismissed it.
            if (delayInitLoading && updateParams != null && updateParams.needsUpdate()) {
                splashFlow.run();
            }
        }
    };

    public InitHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }

    @Override
    public UpdateParams getUpdateParams() {
        return updateParams;
    }

    /**
     * The chain lists tasks in this order, with next() separators after the RSA key, encrypt key
     * and sysconfig tasks. The last item is the overall callback from createInitCallback.
     */
    TaskChain buildTaskList(Activity activity, SDKParams params) {
        TaskChain.Builder builder = new TaskChain.Builder();
        ExtractRsaKeyTask extractRsaKeyTask = new ExtractRsaKeyTask();
        ApplyCacheConfigTask applyCacheConfigTask = new ApplyCacheConfigTask();
        InitDownloadTask initDownloadTask = new InitDownloadTask();
        splashFlow = new LoadingTask(activity, params);

        ServiceTask<EncryptKeyParser> encryptKeyTask = new ServiceTask<>("system.getSecurityKey", EncryptKeyParser.class, securityKeyCallback);
        ServiceTask<SysConfigResponse> sysConfigTask = new ServiceTask<>("system.config.check", SysConfigResponse.class, sysConfigCallback);
        InitLogTask initLogTask = new InitLogTask();
        TaskItem popupWindowUITask = PopupWindowBuilder.build(activity);
        ServiceTask<CheckUpdateResponse> checkUpdateTask = new ServiceTask<>("res.game.check", CheckUpdateResponse.class, checkUpdateCallback);
        GameUpdateUiTask gameUpdateUiTask = new GameUpdateUiTask(activity, this, gameUpdateCallback);

        return builder
                .add(extractRsaKeyTask).next()
                .add(applyCacheConfigTask)
                .add(initDownloadTask)
                .add(splashFlow)
                .add(encryptKeyTask).next()
                .add(sysConfigTask).next()
                .add(initLogTask)
                .add(popupWindowUITask)
                .add(checkUpdateTask)
                .add(gameUpdateUiTask)
                .add(createInitCallback(activity, splashFlow, params))
                .build();
    }

    private Task.Callback<Void> createInitCallback(final Context context, final TaskItem splashTask, final SDKParams params) {
        return new Task.Callback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                LogHelper.i("InitHandler", "init success");
                if (firstLaunch) {
                    LogHelper.statSucc(BizStat.ACTIVATE);
                }

                // A copy of the local config, minus its "route" entry, is passed on as the "ex"
                // parameter. Parsing the string yields a new object, so remove does not touch the
                // config SystemConfig holds.
                JsonObject config = SystemConfig.getInstance().getLocalConfig();
                if (config != null) {
                    config = GsonUtil.toJsonObject(config.toString());
                    if (config != null) {
                        config.remove("route");
                        params.put("ex", config.toString());
                    }
                }

                AcLogManager.applyConfig();
                // The log config is applied and the splash handled before the listener hears of
                // success.
                startSplash(splashTask);
                listener.onSuccess(params);
            }

            @Override
            public void onFailed(Void obj) {
                LogHelper.i("InitHandler", "init failed");
                // Only the first launch records the activation failure and puts a "reason" into
                // params; on later launches params go to the listener unchanged.
                if (firstLaunch) {
                    if (obj != null) {
                        LogHelper.stat(BizStat.ACTIVATE).add("reason", obj.toString()).fail().commit();
                        params.put("reason", obj.toString());
                    } else {
                        LogHelper.statFail(BizStat.ACTIVATE);
                        params.put("reason", "未知初始化过程中出错");
                    }
                }
                // On failure the splash is dismissed at once, whatever delayInitLoading says.
                splashTask.dismiss();
                listener.onFailed(params);
            }
        };
    }

    // With delayed loading the splash stays until the channel init finishes
    private void startSplash(TaskItem splashTask) {
        if (delayInitLoading) {
            if (splashReceiver != null) {
                splashReceiver.release();
            }
            splashReceiver = new SplashReceiver(splashTask);
        } else {
            splashTask.dismiss();
        }
    }

    @Override
    public void execute(Activity activity, SDKParams params) {
        // Defaults to false when the parameter is absent.
        delayInitLoading = params.get("delayInitLoading", false);
        // Both flags must be set before the chain runs, because the callbacks read them.
        firstLaunch = StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null));
        RequestConfig.init(activity);
        TaskChain taskList = buildTaskList(activity, params);
        taskList.run();
    }

    /**
     * Opens the config asset, reads all of it, decrypts it and parses the result as JSON. Any
     * exception is printed and the method returns null.
     */
    private JsonObject readConfigAsset(Context context) {
        try {
            InputStream inputStream =  context.getAssets().open(AssetFiles.CONFIG_FILE);
            if (inputStream != null) {
                byte[] encrypted = StreamUtil.readAndClose(inputStream);
                return GsonUtil.toJsonObject(CipherProvider.getInstance().decrypt(encrypted));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the splash task until one of events 20001 or 20002 dismisses it. Event 20015 only
     * detaches the receiver and leaves the splash as it is.
     */
    private static class SplashReceiver extends BaseReceiver {
        private TaskItem splashTask;

        public SplashReceiver(TaskItem splashTask) {
            this.splashTask = splashTask;
        }

        @Subscribe(event = {20001, 20002})
        private void onChannelInitFinished() {
            LogHelper.d(TAG, "Recv channel init finished.");
            splashTask.dismiss();
            // Dropping the reference after dismissing means this receiver no longer holds the
            // splash task.
            splashTask = null;
            release();
        }

        @Subscribe(event = 20015)
        private void onDestroyEvent() {
            LogHelper.d(TAG, "Destroy event receiver.");
            release();
        }

        private void release() {
            detach();
            // Clearing the static field means a later startSplash finds no old receiver to
            // release.
            splashReceiver = null;
        }
    }
}
