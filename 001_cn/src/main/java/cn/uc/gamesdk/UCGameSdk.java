/*
 * Offers the public entry points as a lazily built singleton that loads the SDK implementation and
 * forwards calls to it. initSdk moves state from IDLE to INIT_ING and, on a background thread,
 * obtains an ISdk from SdkLoader, shows a loading overlay and calls its init. The inner receiver
 * handles events 101 and 102, the ids GameSdkProxy.init publishes. It hides the overlay, sets
 * state to INIT_SUCC or back to IDLE, and republishes the result as event 1 or 2. Every other
 * public method first requires a non-null activity and a successful init, throwing otherwise, then
 * passes a new SDKParams built from the caller's parameters to the loaded ISdk.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.gamesdk.even.BaseReceiver;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.loading.LoadingOverlay;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.log.LogManager;
import cn.uc.gamesdk.log.LogRemote;
import cn.uc.gamesdk.network.params.holder.ParamsHolder;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * UCGameSdk，通过该类使用SDK提供的功能<br/>
 * 注意在修改该类的时候，必须确保不会改动任何原有接口.<br/>
 */
public class UCGameSdk {

    /**
     * SDK版本号
     */
    private static final String SDK_VERSION = "7.0.0";
    private static final String TAG = UCGameSdk.class.getSimpleName();
    /**
     * 记录初始化开始的时间
     */
    private static Long initStartTime;
    /**
     * sdk代理
     */
    private ISdk sdk;


    /**
     * SDK状态
     *
     */
    private static enum InitState {
        /**
         * IDLE moves to INIT_ING when initSdk starts loading, INIT_ING moves to INIT_SUCC on event
         * 101, and state goes back to IDLE on event 102 or when no SDK could be loaded.
         */
        IDLE, INIT_ING, INIT_SUCC
    }

    /**
     * 设置当前sdk状态:默认IDLE
     */
    private InitState state;

    static {
        // Set at class load so the field holds a time before any init; initSdk resets it each time
        // a new init starts from IDLE.
        initStartTime = System.currentTimeMillis();
    }

    /**
     * 事件接收对象
     */
    private BaseReceiver eventReceiver;

    /**
     * 事件分发list
     */
    private List<SDKEventReceiver> eventReceivers;

    /**
     * 加载层
     */
    private LoadingOverlay overlayView;

    /**
     * 构造函数
     */
    private UCGameSdk() {
        sdk = null;
        state = InitState.IDLE;

        // The return value is discarded here; the background thread in initSdk calls getInstance
        // again to load the SDK.
        SdkLoader.getInstance();

        /**
         * 框内的初始化结果监听，收到结果后再发布到框外的监听
         */
        eventReceiver = new BaseReceiver() {

            @Subscribe(event = 101)
            void onInitSuccess(String msg) {
                hideOverlay();
                state = InitState.INIT_SUCC;// 标记为初始化成功
                EventPublisher.instance().publish(1, msg);// 发布到框外的监听
                InitLog.statInitSucc(initStartTime);
            }

            @Subscribe(event = 102)
            void onInitFail(String msg) {
                hideOverlay();
                // Clearing sdk together with resetting state makes checkInit reject every
                // forwarding call until a later initSdk succeeds.
                sdk = null;// 初始化失败，清空操作，允许下次init
                state = InitState.IDLE;// 标记为初始化失败
                EventPublisher.instance().publish(2, msg);// 发布到框外的监听
                InitLog.statInitFail(initStartTime);
            }

        };
        // Each add and remove on this list is synchronized by the wrapper.
        eventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

        SdkVersionHolder.setVersion(SDK_VERSION);
    }

    /**
     * 返回当前类默认的单例对象
     *
     * @return UCGameSdk
     */
    public final static UCGameSdk defaultSdk() {
        return SdkHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: INSTANCE is created when SdkHolder is first initialized, which the JVM
     * does once, on the first defaultSdk call.
     */
    private static class SdkHolder {
        private final static UCGameSdk INSTANCE = new UCGameSdk();
    }

    /**
     * 注册SDK内部监听
     *
     * @param eventReceiver 自定义内接收器
     */
    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
        // Null is ignored. The list lets the same receiver be added twice, and remove takes out
        // only its first occurrence.
        if (null != eventReceiver) {
            eventReceivers.add(eventReceiver);
        }
    }

    /**
     * 取消注册
     *
     * @param eventReceiver 自定义内接收器
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (null != eventReceiver) {
            eventReceivers.remove(eventReceiver);
            // detach runs even when the receiver was never registered.
            eventReceiver.detach();
        }
    }

    /**
     * <strong>初始化SDK</strong>
     * <p>
     * 在后台线程中加载并初始化SDK，结果通过事件通知。
     * <p/>
     * 注意事项：<br/>
     * 1、activity非空<br/>
     *
     * @param activity Activity，不能为空
     * @param sdkParam 初始化参数
     * @throws AliLackActivityException 调入参数activity为空
     */
    public void initSdk(final Activity activity, final SDKParams sdkParam) throws AliLackActivityException {
        if (!checkActivity(activity)) {
            return;
        }
        // These steps run on every call, whatever the state, so a repeated initSdk still refreshes
        // the stored activity, debug mode, game parameters and pending log upload.
        ActivityHolder.setActivity(activity);
        // 获取游戏业务设置
        SDKParams tSdkParam = new SDKParams(sdkParam);
        boolean tDebugMode = tSdkParam.get("debugMode", false);
        GameParamInfo tGameParamInfo = tSdkParam.get("gameParams", new GameParamInfo());
        ParamsHolder.init(tDebugMode).setGameParamInfo(tGameParamInfo);

        LogRemote.uploadLogFromFile();

        // INIT_SUCC only republishes success event 1, and INIT_ING ignores the call. IDLE starts
        // loading and then falls through to the INIT_ING break.
        switch (state) {
            case INIT_SUCC://初始化成功直接返回成功状态
                EventPublisher.instance().publish(1, "初始化成功");
                break;
            case IDLE://从来没有进行初始化
                // State is set before the thread starts, so a second initSdk arriving during
                // loading lands in INIT_ING and is ignored.
                state = InitState.INIT_ING;// 标记状态
                initStartTime = System.currentTimeMillis();

                InitLog.statInitStart();

                LogManager.init(activity, SDK_VERSION);// 日志工具包初始化
                LogManager.instance().i(TAG, "init", "Sdk壳端版本号:" + SDK_VERSION);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the calling thread. A null result means loading failed, so
                        // state returns to IDLE and event 2 is published directly, since no inner
                        // event will follow.
                        sdk = SdkLoader.getInstance().loadSdk(activity.getApplication());
                        if (null != sdk) {
                            InitLog.statInitLoadPreSucc(initStartTime);
                            showOverlay(activity);
                            // Built from the caller's original sdkParam, then given "ve" and
                            // "initStartTime", which GameSdkProxy.init reads for the version tag
                            // and the load statistic.
                            SDKParams tInnerSdkParam = new SDKParams(sdkParam);
                            tInnerSdkParam.put("ve", SDK_VERSION);
                            tInnerSdkParam.put("initStartTime", initStartTime);
                            sdk.init(activity, tInnerSdkParam); // SDK初始化
                        } else {
                            state = InitState.IDLE;// 标记为初始化失败，允许再次初始化
                            EventPublisher.instance().publish(2, "初始化失败");
                            InitLog.statInitFail(initStartTime);
                        }
                    }
                }).start();
            case INIT_ING://正在初始化，再次调用暂不生效
            default:
                break;
        }
    }

    /**
     * 显示加载遮挡层
     * @param activity 显示遮挡层的Activity
     */
    private void showOverlay(final Activity activity) {
        // The overlay object is created on the calling thread but shown on the UI thread. The
        // runnable rereads the field, so if hideOverlay cleared it first, nothing is shown.
        if (null != activity) {
            overlayView = new LoadingOverlay();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingOverlay tOverlayView = overlayView;
                    if (null != tOverlayView) {
                        tOverlayView.show(activity);
                    }
                }
            });
        }
    }

    /**
     * 隐藏加载遮挡层
     */
    private void hideOverlay() {
        // Takes and clears the field before hiding, so a second call hides nothing and a show
        // still queued on the UI thread finds null.
        LoadingOverlay tOverlayView = overlayView;
        overlayView = null;
        if (null != tOverlayView) {
            tOverlayView.hide();
        }
    }

    /**
     * <strong>登录用户</strong>
     * <p/>
     * 注意事项：<br/>
     * 1、activity非空<br/>
     * 2、完成初始化<br/>
     *
     * @param activity   Activity 当前应用程序主Activity实例
     * @param sdkParam 登录参数
     * @throws AliNotInitException      调未初始化sdk
     * @throws AliLackActivityException
     */
    public void login(Activity activity, SDKParams sdkParam) throws AliLackActivityException, AliNotInitException {
        // checkActivity and checkInit either return true or throw, so a missing activity or an
        // unfinished init reaches the caller as an exception rather than a silent return.
        if (!checkActivity(activity)) {
            return;
        }
        if (!checkInit()) {
            return;
        }
        sdk.login(activity, new SDKParams(sdkParam));
    }

    /**
     * <strong>充值订单</strong>
     * <p/>
     * 注意事项：<br/>
     * 1、anActivity非空<br/>
     * 2、完成初始化<br/>
     * 3、orderInfo非空<br/>
     *
     * @param anActivity 使用该SDK的主 Activity 实例
     * @param orderInfo  充值订单参数信息
     * @throws AliNotInitException      调未初始化sdk
     * @throws IllegalArgumentException 参数为空
     * @throws AliLackActivityException
     */
    public void pay(Activity anActivity, SDKParams orderInfo) throws IllegalArgumentException, AliLackActivityException, AliNotInitException {
        if (!checkActivity(anActivity)) {
            return;
        }
        if (!checkInit()) {
            return;
        }
        // pay, submitRoleData and execute reject null or empty params, while login, logout and
        // exit pass whatever they get to the SDKParams constructor.
        if (null == orderInfo || orderInfo.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }
        sdk.pay(anActivity, new SDKParams(orderInfo));
    }

    /**
     * <strong>提交角色信息</strong>
     * <p/>
     * 注意事项：<br/>
     * 1、anActivity非空<br/>
     * 2、完成初始化<br/>
     * 3、roleInfo非空<br/>
     *
     * @param anActivity 使用该SDK的主 Activity 实例
     * @param roleInfo   角色信息参数
     * @throws AliNotInitException
     * @throws IllegalArgumentException
     * @throws AliLackActivityException
     */
    public void submitRoleData(Activity anActivity, SDKParams roleInfo) throws IllegalArgumentException, AliNotInitException,
            AliLackActivityException {
        if (!checkActivity(anActivity)) {
            return;
        }
        if (!checkInit()) {
            return;
        }
        if (null == roleInfo || roleInfo.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }
        sdk.submitRoleData(anActivity, new SDKParams(roleInfo));
    }

    /**
     * <strong>登出用户</strong>
     * <p/>
     * 注意事项：<br/>
     * 1、anActivity非空<br/>
     * 2、完成初始化<br/>
     *
     * @param anActivity  当前应用程序Activity实例
     * @param sdkParam 登出参数
     * @throws AliNotInitException
     * @throws AliLackActivityException
     */
    public void logout(Activity anActivity, SDKParams sdkParam) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(anActivity)) {
            return;
        }
        if (!checkInit()) {
            return;
        }
        sdk.logout(anActivity, new SDKParams(sdkParam));
    }

    /**
     * <strong>关闭SDK</strong>
     * <p/>
     * 注意事项：<br/>
     * 1、anActivity非空<br/>
     * 2、完成初始化<br/>
     *
     * @param anActivity  当前应用程序Activity实例
     * @param sdkParam 退出参数
     * @throws AliNotInitException
     * @throws AliLackActivityException
     */
    public void exit(Activity anActivity, SDKParams sdkParam) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(anActivity)) {
            return;
        }
        if (!checkInit()) {
            return;
        }
        sdk.exit(anActivity, new SDKParams(sdkParam));
    }

    /**
     * 扩展服务调用方法
     *
     * @param activity     Activity 当前应用程序主Activity实例
     * @param actionParams 调用参数，必须包含action
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void execute(Activity activity, SDKParams actionParams) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(activity)) {
            return;
        }
        if (!checkInit()) {
            return;
        }
        if (null == actionParams || actionParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }
        // Read with a default of "", so a missing action and an empty action are both rejected by
        // TextUtils.isEmpty.
        String tAction = actionParams.get("action", "");
        if (TextUtils.isEmpty(tAction)) {
            throw new IllegalArgumentException("action不能为空");
        }
        sdk.execute(activity, new SDKParams(actionParams));
    }

    /**
     * 检测传参
     *
     * @param activity Activity
     * @return 传回值
     * @throws AliLackActivityException
     */
    private boolean checkActivity(Activity activity) throws AliLackActivityException {
        if (null == activity) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    /**
     * 检测初始化
     *
     * @return 传回值
     * @throws AliNotInitException
     */
    private boolean checkInit() throws AliNotInitException {
        // Both conditions are needed, because during INIT_ING the loading thread can already have
        // set sdk. Calls stay rejected until event 101 sets INIT_SUCC.
        if (null == sdk || state != InitState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }

}
