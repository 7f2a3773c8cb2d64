/*
 * Front door for the game SDK: it loads a channel implementation through PortSdkLoader, then
 * forwards login, logout, pay, exit, role data and extension calls to it, wrapping them with stats
 * and log persistence. All state is static, so every instance shares one lifecycle. init creates
 * the implementation into loadedSdk, which becomes activeSdk when the init-success event arrives
 * or when ensureReady finds it already initialised; each forwarding method calls ensureReady first
 * and fails until then. The handlers in eventReceiver also clear that state on init failure and on
 * confirmed exit. Separately it builds the customer service, survey and phone page URLs and runs
 * the tasks that show them, while LifeCycleDelegate forwards Activity callbacks to the active
 * implementation.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melbenex.library.thread.TaskExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.dallevan.apk.ApkInfoUtil;
import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.stat.event.EventStat;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.stat.login.LoginStat;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.zip.ZipPackInfoHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.dialog.PhoneDialogTask;
import cn.dallevan.ftimpl.operation.task.CustomerServiceTask;
import cn.dallevan.ftimpl.operation.task.UserSurveyTask;
import cn.dallevan.ftimpl.preinit.PreInitChecker;
import cn.dallevan.loader.PortSdkLoader;
import cn.dallevan.log.aclog.AcLogManager;
import cn.dallevan.xdata.XDataEngine;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FTGameSdkImpl implements IGameSdk {
    private static final String LOG_TAG = "FTGameSdk";

    /**
     * One shared delegate that lifeCycle() returns; it reads activeSdk at callback time, so it can
     * be handed out before init completes.
     */
    private static final IActivityLifeCycle lifeCycleListener =
            new LifeCycleDelegate();

    private static final String SDK_NAME = "dssdk";

    public static String getVersion() {
        return "3.7.8";
    }

    public static String getSdkName() {
        return SDK_NAME;
    }

    private interface ImplCreator {
        ISdk create(final Activity activity);
    }

    /**
     * Implementation created by the latest init but not yet promoted; cleared by promoteLoadedSdk,
     * by init failure or by confirmed exit.
     */
    private static ISdk loadedSdk;

    /**
     * Implementation that every forwarding call uses; null until promotion, and reset by confirmed
     * exit or in onDestroy.
     */
    private static ISdk activeSdk;

    /**
     * Guards init against re-entry, and while it is true ensureReady rejects calls. Cleared by
     * promoteLoadedSdk, init failure, confirmed exit or a failed pre-init check.
     */
    private static boolean initializing = false;

    /**
     * Set while an exit request is in flight, so further exit calls within 1000 ms are ignored.
     */
    private static boolean exiting = false;

    /**
     * Factory used by init to build the implementation; it loads it against the Application with
     * an FTAdapter bound to the shared EventPublisher.
     */
    private static ImplCreator sdkCreator = new ImplCreator() {
        @Override
        public ISdk create(Activity activity) {
            return new PortSdkLoader().loadSdkDelegate(
                    activity.getApplication(), new FTAdapter(EventPublisher.instance())
            );
        }
    };

    private static BaseReceiver eventReceiver = new BaseReceiver() {
        @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
        private void onSdkLoaded() {
            // Promotes before reporting init success, so activeSdk is already set when the stats
            // hooks run. XData was started before this event, by FTAdapter's init success.
            promoteLoadedSdk();
            InitStat.statSucceeded();
            AcLogManager.sendAsync(2);
        }

        @Subscribe(event = SDKEventKey.ON_INIT_FAILED)
        private void onSdkLoadFailed(String reason) {
            // Clearing the flag and the pending instance lets a later init call start over;
            // activeSdk is left as it was.
            initializing = false;
            loadedSdk = null;
            InitStat.statResult(false, 7105, reason);
            AcLogManager.persistAsync();
        }

        @Subscribe(event = SDKEventKey.ON_EXIT_CONFIRMED)
        private void onSdkReset() {
            // Drops both instances so the next init loads a fresh implementation instead of
            // forwarding to the old one.
            activeSdk = null;
            loadedSdk = null;
            initializing = false;
        }

        @Subscribe(event = SDKEventKey.ON_LOGIN_SUCC)
        private void onLoginSucc() {
            LoginStat.statSucceeded();
            AcLogManager.persistAsync();
        }

        @Subscribe(event = SDKEventKey.ON_LOGIN_FAILED)
        private void onLoginFailed(String reason) {
            LoginStat.statResult(false, 7203, reason);
            AcLogManager.persistAsync();
        }

        @Subscribe(event = SDKEventKey.ON_PAY_SUCC)
        private void onPaySucc() {
            // A successful pay clears the pending event stats, while a failed one records the pay
            // params.
            EventStat.statCleared();
            AcLogManager.persistAsync();
        }

        @Subscribe(event = SDKEventKey.ON_PAY_FAILED)
        private void onPayFailed(SDKParams params) {
            EventStat.statParams(params);
            AcLogManager.persistAsync();
        }

    };

    @Override
    public void init(final Activity activity, final SDKParams params) throws Exception {
        // A second init while one is running is silently ignored rather than queued.
        if (initializing) {
            return;
        }
        initializing = true;

        // With an implementation already running, init is forwarded to it and nothing is loaded.
        // The flag stays set here and is cleared only by the init success or failure events.
        if (activeSdk != null) {
            activeSdk.init(activity, params);

            return;
        }

        EventPublisher.instance().publish(20015);

        PreInitChecker preInit = new PreInitChecker();
        // Checked synchronously before any loading so the caller gets the error as an exception;
        // the flag is reset first so init can be called again.
        if (!preInit.check(activity.getApplicationContext())) {
            // 如果前置初始化不成功，直接初始化失败。
            LogHelper.e(LOG_TAG, "初始化:" + preInit.getErrorMessage());
            initializing = false;
            throw new Exception(preInit.getErrorMessage());
        }

        // Loads the implementation and starts its init. On a null result or any Throwable it
        // publishes a failure event with a message and records a failed init stat; this method
        // does not clear initializing on those paths.
        NGRunnable runnable = new NGRunnable(NGRunnableEnum.OTHER) {
            @Override
            public void run() {
                try {
                    loadedSdk = sdkCreator.create(activity);
                    if (loadedSdk == null) {
                        String errorMsg = "apk加载失败，请重试";
                        EventPublisher.instance().publish(20002, errorMsg);
                        InitStat.statResult(false, 7102, errorMsg);
                    } else {
                        // The loaded instance stays in loadedSdk until the init success event or
                        // ensureReady promotes it.
                        loadedSdk.init(activity, new SDKParams(params));
                    }
                } catch (Throwable ex) {
                    LogHelper.e(LOG_TAG, "初始化:" + ex.getMessage());
                    EventPublisher.instance().publish(20002, "apk加载失败，请重试");
                    InitStat.statResult(false, 7106, ex.getMessage());
                }
            }
        };

        // 判断当前线程
        if (UIHandler.nowOn()) {
            // On the UI thread the loading is handed to TaskExecutor so it does not block that
            // thread; from any other thread it runs inline, and init returns only after loading
            // has finished.
            TaskExecutor.executeTask(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void login(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        // ensureReady throws unless an implementation is active and init has finished, so the
        // login start stat is recorded only for calls that actually reach the implementation.
        ensureReady(activity);

        LoginStat.statStart();
        activeSdk.login(activity, new SDKParams(params));
    }

    @Override
    public void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        ensureReady(activity);
        activeSdk.logout(activity, new SDKParams(params));
    }

    @Override
    public void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        ensureReady(activity);

        // Checked after ensureReady, so an uninitialised SDK reports IllegalAccessException even
        // when params are empty.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("params不能为空");
        }

        LogHelper.statSucc(ChannelBizStat.FT_LOCAL_PAY);
        activeSdk.pay(activity, new SDKParams(params));
    }

    @Override
    public void exit(final Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException {
        ensureReady(activity);
        System.out.println("call exit");
        // Only the first exit within a 1000 ms window is forwarded; the timer clears the flag and
        // cancels itself. For example, calls at 0 ms and 400 ms forward once, and a call at 1200
        // ms forwards again.
        if (!exiting) {
            System.out.println("exit fight");
            exiting = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exiting = false;
                    timer.cancel();
                    System.out.println("1min is lost");
                }
            }, 1000L);
            activeSdk.exit(activity, new SDKParams(params));
        }
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException {
        ensureReady(activity);

        // params goes to the implementation as given, not wrapped in a new SDKParams as in the
        // other calls.
        activeSdk.setRoleData(activity, params);

        // Role data marked isFromPc is forwarded but neither stored nor reported; a missing key
        // counts as false.
        boolean isFromPc = SDKParams.get(params,"isFromPc",false);

        if (params != null && isFromPc == false) {
            //将角色数据存储在ps中
            RoleData roleDataIns = new RoleData(params);
            PersistStore.put("ft_role_data", roleDataIns);

            XDataEngine.getInstance().reportRole(params);
        }
    }

    @Override
    public void call(String api, Activity activity, SDKParams params) throws IllegalAccessException,
            IllegalArgumentException {
        ensureReady(activity);
        // Readiness is checked here; ScanApiHandler chooses how the api name is handled against
        // activeSdk.
        ScanApiHandler.dispatch(activeSdk, api, activity, params);
    }


    @Override
    public IActivityLifeCycle lifeCycle() {
        return lifeCycleListener;
    }

    @Override
    public void showCustomerService(final Activity activity, SDKParams params) {
        LogHelper.d(LOG_TAG, "showCustomerService");

        // Repeated taps caught by NoDoubleClickUtils return before any stat is logged.
        if (NoDoubleClickUtils.isDoubleClick()) {
            LogHelper.d(LOG_TAG, "1秒内多次点击");
            return;
        }

        // 唤起新版反馈
        String customerServiceUrlEx = GsonUtil.getSystemConfigStr("customerServiceUrlEX");
        // A configured customerServiceUrlEX is passed to call() as the api name and replaces the
        // web page flow. If call throws IllegalAccessException because the SDK is not ready, the
        // method falls back to the regular URL below.
        if (!StringUtil.isEmpty(customerServiceUrlEx)) {
            try {
                call(customerServiceUrlEx, activity, new SDKParams());
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        String customerServiceUrl;
        try {
            LogHelper.statSucc(BizStat.CUSTOMER_SERVICE_CALL);
            customerServiceUrl = GsonUtil.getSystemConfigStr("customerServiceUrl");
            LogHelper.d(LOG_TAG, "customerServiceUrl:" + customerServiceUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {

            // Without a configured URL, a built-in template is used with {gameid} replaced by the
            // stored ft_game_id, e.g. 123 gives gameid=123. A missing id fails the Integer
            // unboxing and lands in the catch, which records the open failure stat.
            if (StringUtil.isEmpty(customerServiceUrl)) {
                customerServiceUrl = "https://help.example/p/q/ds_kefu/portal.html?biz_str=O%3Alandscape&gameid={gameid}";
                int gameId = (Integer) PersistStore.get("ft_game_id");
                customerServiceUrl = customerServiceUrl.replace("{gameid}", gameId + "");
            }
            customerServiceUrl = appendChannelParams(activity, customerServiceUrl);
            LogHelper.d(LOG_TAG, "showCustomerService:" + customerServiceUrl);

            // Both handlers are empty, so the task's result is not acted on.
            Task.Callback csCallback = new Task.Callback<Integer>() {
                @Override
                public void onSuccess(Integer obj) {
                    handleSuccess(obj);
                }

                @Override
                public void onFailed(Integer obj) {
                    handleFailure(obj);
                }

                public void handleSuccess(Integer obj) {

                }

                public void handleFailure(Integer obj) {

                }
            };
            CustomerServiceTask csTask = new CustomerServiceTask(customerServiceUrl, activity, csCallback);
            // run() is invoked directly, so the task starts on the calling thread.
            csTask.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
        }
    }

    @Override
    public void showUserSurvey(final Activity activity, SDKParams params) {
        LogHelper.d(LOG_TAG, "showUserSurvey");

        // Same gate and flow as showCustomerService, without the extension-API branch.
        if (NoDoubleClickUtils.isDoubleClick()) {
            LogHelper.d(LOG_TAG, "1秒内多次点击");
            return;
        }

        String userSurveyUrl;
        try {
            LogHelper.statSucc(BizStat.USER_SURVEY_CALL);
            userSurveyUrl = GsonUtil.getSystemConfigStr("userSurveyUrl");
            LogHelper.d(LOG_TAG, "userSurveyUrl:" + userSurveyUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {

            // Same fallback as for the customer service URL, with a different page template; a
            // missing ft_game_id ends in the catch and the survey failure stat.
            if (StringUtil.isEmpty(userSurveyUrl)) {
                userSurveyUrl = "https://help.example/p/q/ds_kefu/act.html?biz_str=O%3Alandscape&gameid={gameid}";
                int gameId = (Integer) PersistStore.get("ft_game_id");
                userSurveyUrl = userSurveyUrl.replace("{gameid}", gameId + "");
            }
            userSurveyUrl = appendChannelParams(activity, userSurveyUrl);
            LogHelper.d(LOG_TAG, "showUserSurvey:" + userSurveyUrl);

            Task.Callback surveyCallback = new Task.Callback<Integer>() {
                @Override
                public void onSuccess(Integer obj) {
                    handleSuccess(obj);
                }

                @Override
                public void onFailed(Integer obj) {
                    handleFailure(obj);
                }

                public void handleSuccess(Integer obj) {

                }

                public void handleFailure(Integer obj) {

                }
            };
            UserSurveyTask surveyTask = new UserSurveyTask(userSurveyUrl, activity, surveyCallback);
            surveyTask.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
        }
    }

    @Override
    public String getChannelId(Context context) {
        // A null context returns "" without touching the cache.
        if (context == null) {
            return "";
        } else {
            try {
                // The decoded id is cached in PersistStore, so later calls skip decoding; an empty
                // result is not cached and is decoded again on the next call.
                String channelId = (String) PersistStore.get("ft_channel_id");
                if (!TextUtils.isEmpty(channelId)) {
                    return channelId;
                }
                // The config value is parsed as hex, passed through ByteUtil.reverseBit and turned
                // into a String with the platform default charset; any Throwable along the way
                // returns "".
                channelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(ApkInfoUtil.getConfigValue(context, "cn.dallevan.channelId"))));
                if (!TextUtils.isEmpty(channelId)) {
                    PersistStore.put("ft_channel_id", channelId);
                }
                return channelId;
            } catch (Throwable tr) {
                return "";
            }
        }
    }

    @Override
    public String getSubChannelId(Context context) {
        if (context == null) {
            return "";
        } else {
            // Unlike getChannelId, nothing is cached here: each call logs a stat and reads the
            // package info again.
            LogHelper.stat(BizStat.GET_SUB_CHANNEL).success().commit();
            return ZipPackInfoHelper.getSubChannelId(context);
        }
    }

    /**
     * Appends ch and then subCh, choosing "?" or "&" by whether the URL already has a query. For
     * example, "p.html" with channel 7 and sub channel 9 becomes "p.html?ch=7&subCh=9", because
     * the second check sees the "?" added by the first. Empty parts are skipped, and an empty url
     * is returned unchanged.
     */
    private String appendChannelParams(Context context, String url) {
        String channelId = getChannelId(context);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(channelId)) {
            if (url.indexOf("?") != -1) {
                url = url + "&ch=" + channelId;
            } else {
                url = url + "?ch=" + channelId;
            }
        }
        String subChan = ZipPackInfoHelper.getSubChannelId(context);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(subChan)) {
            if (url.indexOf("?") != -1) {
                url = url + "&subCh=" + subChan;
            } else {
                url = url + "?subCh=" + subChan;
            }
        }
        return url;
    }

    @Override
    public boolean isShowPhone() {
        boolean isShow = false;
        LogHelper.d(LOG_TAG, "isShowPhone");
        try {
            // The local config is re-parsed from its string form, so the reads below work on a
            // separate object.
            JsonObject jsonObject = SystemConfig.getInstance().getLocalConfig();
            if (jsonObject != null) {
                jsonObject = GsonUtil.toJsonObject(jsonObject.toString());
            }
            if (jsonObject != null) {
                LogHelper.d(LOG_TAG, jsonObject.toString());
                JsonElement phoneWhitelist = jsonObject.get("phoneWhitelist");
                if (phoneWhitelist != null) {
                    // Only the exact string "true" enables the page. Any other value, an absent
                    // key, or a value that getAsString cannot convert (caught below) yields false.
                    String phoneWhitelistStr = phoneWhitelist.getAsString();
                    LogHelper.d(LOG_TAG, "isShowPhone:\n" + phoneWhitelistStr);
                    if (!StringUtil.isEmpty(phoneWhitelistStr)) {
                        if("true".equals(phoneWhitelistStr)){
                            isShow = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    @Override
    public void showPhonePage(final Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        LogHelper.d(LOG_TAG, "showPhonePage");
        // The page URL comes from PersistStore with "" as the default, and nothing is shown when
        // it is absent.
        String phoneH5Url = PersistStore.getOrDefault("ft_phone_h5", "");
        LogHelper.d(LOG_TAG, "phoneH5Url:\n" + phoneH5Url);
        if (!StringUtil.isEmpty(phoneH5Url)) {
            try {

                Task.Callback phoneDialogCallback = new Task.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer obj) {
                        handleSuccess(obj);
                    }

                    @Override
                    public void onFailed(Integer obj) {
                        handleFailure(obj);
                    }

                    public void handleSuccess(Integer obj) {

                    }

                    public void handleFailure(Integer obj) {

                    }
                };
                PhoneDialogTask phoneDialogTask = new PhoneDialogTask(phoneH5Url, activity, phoneDialogCallback);
                // The task is not run when it reports that its dialog is already showing.
                if(!phoneDialogTask.isShowing()){
                    phoneDialogTask.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.stat(BizStat.PHONE_DIALOG_SHOW).fail().commit();
            }
        } else {
            LogHelper.d(LOG_TAG, "phoneH5Url is null");
        }
    }

    @Override
    public void commitEvent(String eventName, Map<String, Object> kvMap) {
        // Forwarded without ensureReady, so events can be committed before init.
        XDataEngine.getInstance().commitEvent(eventName, kvMap);
    }

    /**
     * Never replaces an activeSdk that is already set; loadedSdk is always cleared and
     * initializing reset, even when nothing is promoted.
     */
    private static void promoteLoadedSdk() {
        initializing = false;

        if (activeSdk == null && loadedSdk != null) {
            activeSdk = loadedSdk;
        }

        loadedSdk = null;
    }

    /**
     * Precondition for every forwarding call: a non-null activity, an active implementation, and
     * no init in progress.
     */
    private static void ensureReady(final Activity activity) throws IllegalAccessException, IllegalArgumentException {

        if (activity == null) {
            LogHelper.d("activity == null,error:Activity参数不能为空.");
            throw new IllegalArgumentException("Activity参数不能为空.");
        }

        if (activeSdk == null) {
            LogHelper.d("mSDKImpl==null!!!!!!!!!!!!!!!!!!!!");
            // Covers a loaded implementation that reports success before the success event has
            // promoted it. Promotion also clears initializing, so the check below then passes.
            if (loadedSdk != null
                    && loadedSdk instanceof BaseChannelAdapter
                    && ((BaseChannelAdapter) loadedSdk).isInitSuccess()) {
                LogHelper.d("mSDKImpl==null,但是初始化已经成功");
                promoteLoadedSdk();
            } else {
                LogHelper.d("mSDKImpl==null,请先调用FTGameSDK.init方法.");
                throw new IllegalAccessException("请先调用FTGameSDK.init方法.");
            }
        }

        // Reached when activeSdk exists but a re-init is running, e.g. init was called again after
        // a successful start.
        if (initializing) {
            LogHelper.d("mIniting=true,正在执行初始化.");
            throw new IllegalAccessException("正在执行初始化.");
        }
    }

    /**
     * Each callback forwards to activeSdk's own lifecycle when both exist and swallows any
     * Throwable, so an exception from the implementation never propagates to the host Activity's
     * callback.
     */
    private static class LifeCycleDelegate implements IActivityLifeCycle {

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onConfigurationChanged(activity, newConfig);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onCreate(Activity activity) {
            try {
                // XData hooks run even when no implementation is active.
                XDataEngine.getInstance().onCreate();
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onCreate(activity);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onStart(Activity activity) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onStart(activity);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onRestart(Activity activity) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onRestart(activity);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onResume(Activity activity) {
            try {
                XDataEngine.getInstance().onResume();
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onResume(activity);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onPause(Activity activity) {
            try {
                AcLogManager.persistAsync();
                XDataEngine.getInstance().onPause();
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onPause(activity);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onStop(Activity activity) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onStop(activity);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            try {
                // Here the log is persisted synchronously, unlike the async persist in onPause,
                // and the remote manager is shut down before the implementation is destroyed.
                AcLogManager.persist();
                XDataEngine.getInstance().onDestroy();
                RemoteManager.getInstance().shutdown();
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onDestroy(activity);
                    // activeSdk is cleared only when it exposed a lifecycle; otherwise it stays
                    // set after destroy.
                    activeSdk = null;
                }

            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onNewIntent(activity, intent);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onSaveInstanceState(activity, outState);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            try {
                if (activeSdk != null && activeSdk.lifeCycle() != null) {
                    activeSdk.lifeCycle().onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
