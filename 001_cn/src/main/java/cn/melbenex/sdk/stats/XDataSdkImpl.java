package cn.melbenex.sdk.stats;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.library.aclog.AbstractStat;
import cn.melbenex.library.aclog.DefaultAcLogCache;
import cn.melbenex.library.aclog.DefaultAcLogDao;
import cn.melbenex.library.aclog.StatService;
import cn.melbenex.library.log.NGLog;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;
import cn.melbenex.sdk.config2.RemoteObjNames;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.export.EventKeys;
import cn.melbenex.sdk.export.IXDataSdk;
import cn.melbenex.sdk.export.InitCallback;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.j.background.config.CheckTimeConfig;
import cn.melbenex.sdk.j.background.config.ClientConfigLoader;
import cn.melbenex.sdk.j.background.config.SystemConfigHandler;
import cn.melbenex.sdk.log.AcLogManager;
import cn.melbenex.sdk.log.AcLogReporter;
import cn.melbenex.sdk.protocol.UploadResponse;
import cn.melbenex.sdk.stats.component.LogStatsTracker;
import cn.melbenex.sdk.stats.component.SessionComponent;
import cn.melbenex.sdk.task.UploadCallbacks;
import cn.melbenex.sdk.task.UploadTask;
import cn.melbenex.sdk.utils.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The XData SDK. onCreate loads the cached config and opens the event store, so events are taken
 * from then on; in the background it asks the server for its config (system.config.check) and
 * starts the upload policy of SdkConfig: events are persisted and a batch of at most maxUpload
 * events is uploaded every uploadTime, and a heartbeat event is made every heartTime. The intervals
 * and limits are read again each round, so a new server config applies from the next one.
 */
public class XDataSdkImpl implements IXDataSdk {

    private static final NGLog LOG = NGLog.createNGLog(XDataSdkImpl.class.getName());
    private static final String DB_NAME = "xdata_log.db";

    private volatile boolean initialized = false;
    private volatile boolean debug = false;

    private final AbstractStat policy = new AbstractStat() {
        @Override
        public void flush() {
            AcLogManager.persist();
        }

        @Override
        public void send(int priority) {
            if (priority == PRIORITY_LOW) {
                commitQuietly(EventKeys.EVENT_SDK_HEART_BEAT, new HashMap<String, String>());
            } else {
                applyLimits();
                AcLogManager.persist();
                AcLogManager.uploadAsync(1);
            }
        }

        @Override
        public int logFlushInterval() {
            return SdkConfig.getInstance().getUploadTime();
        }

        @Override
        public int highPrioritySendInterval() {
            return SdkConfig.getInstance().getUploadTime();
        }

        @Override
        public int lowPrioritySendInterval() {
            return SdkConfig.getInstance().getHeartTime();
        }
    };

    @Override
    public void onCreate(final InitParam param, final InitCallback callback) {
        if (param == null || param.context == null) {
            callback.onFailed("InitParam.context is null");
            return;
        }
        final Context context = param.context.getApplicationContext();
        ContextHolder.setContext(context);
        applyParam(param);
        // The local start runs here, so events are taken from the return on; only the server's
        // config check runs in the background.
        try {
            start(context);
        } catch (Throwable t) {
            LOG.w(t);
            callback.onFailed(String.valueOf(t.getMessage()));
            return;
        }
        NGThreadPoolFactory.getGlobalThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                checkServerConfig();
                startPolicy();
                commitQuietly(EventKeys.EVENT_SDK_START_UP, new HashMap<String, String>());
                callback.onSuccess();
            }
        });
    }

    private synchronized void start(Context context) {
        if (initialized) {
            return;
        }
        new ClientConfigLoader().load();
        DefaultAcLogDao dao = new DefaultAcLogDao(context, DB_NAME, "");
        AcLogManager.init(new DefaultAcLogCache(dao), dao, new AcLogReporter(context), null);
        applyLimits();
        StatService.startStat(context);
        initialized = true;
    }

    /** The policy's rounds start under the server's config, unless onDestroy came first. */
    private synchronized void startPolicy() {
        if (initialized) {
            applyLimits();
            StatService.registerStat(policy);
        }
    }

    private void checkServerConfig() {
        UploadTask<UploadResponse> task = new UploadTask<>(RemoteObjNames.CONFIG_CHECK, UploadResponse.class,
                new UploadCallbacks.Listener<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse response) {
                        new SystemConfigHandler().handle(response);
                    }

                    @Override
                    public void onFailure(UploadResponse response) {
                        LOG.e("config check failed: " + response.getMessage());
                    }
                });
        task.setParams(new CheckTimeConfig().toParams());
        task.run();
    }

    private void applyLimits() {
        SdkConfig config = SdkConfig.getInstance();
        AcLogManager.setUploadLogOnceLimitCount(config.getMaxUpload());
        AcLogManager.setPersistLogLimitCount(config.getMaxStoreSize());
        AcLogManager.setLogExpiredTimeMillis((long) config.getExpire() * AcLogManager.ONE_DAY_MILLIS);
    }

    private void applyParam(InitParam param) {
        SdkComponents components = SdkComponents.getInstance();
        components.getStorage().update(param);
        components.getStats().update(param);
        components.getCache().update(param);
    }

    private void commitQuietly(String event, Map<String, String> params) {
        try {
            commitEvent(event, params);
        } catch (XDataException e) {
            LOG.w(e);
        }
    }

    @Override
    public void onUpdate(InitParam param) throws XDataException {
        if (param == null) {
            throw new XDataException("InitParam is null");
        }
        applyParam(param);
    }

    /** Keys the policy forbids are left out of the event's parameters. */
    @Override
    public void commitEvent(String eventKey, Map<String, String> parameter) throws XDataException {
        if (!initialized) {
            throw new XDataException("XData sdk is not initialized");
        }
        if (TextUtils.isEmpty(eventKey)) {
            throw new XDataException("event key is empty");
        }
        Map<String, String> kept = new HashMap<>();
        if (parameter != null) {
            for (Map.Entry<String, String> e : parameter.entrySet()) {
                if (!SdkConfig.getInstance().isForbiddenKey(e.getKey())) {
                    kept.put(e.getKey(), e.getValue());
                }
            }
        }
        AcLogManager.forAction(eventKey).add(kept).commit();
    }

    @Override
    public void onResume() {
    }

    /** Events made so far are stored and a batch is sent while the app leaves the foreground. */
    @Override
    public void onPause() {
        if (initialized) {
            AcLogManager.persist();
            AcLogManager.uploadAsync(1);
        }
    }

    /** Stores the run's log stats and stops the policy; a later onCreate starts it again. */
    @Override
    public synchronized void onDestroy() {
        if (initialized) {
            commitQuietly(EventKeys.EVENT_SDK_LOG_STAT, LogStatsTracker.getInstance().toParams());
            AcLogManager.persist();
            StatService.unregisterStat(policy);
            initialized = false;
        }
    }

    @Override
    public void setDebugMode(boolean debug) {
        this.debug = debug;
        NGLog.setDebug(debug);
    }

    @Override
    public boolean isDebugMode() {
        return debug;
    }

    @Override
    public String getRunId() {
        return SessionComponent.getRunId();
    }
}
