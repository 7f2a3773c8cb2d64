/*
 * Connects the SDK core to one concrete channel. Public entry points (login, logout, exit, call,
 * setRoleData) wrap abstract channel hooks with logging, statistics and exception handling.
 * Subclasses report outcomes back through the protected success and failure helpers, which publish
 * numbered events. The inner receiver handles events coming from the core: event 10001 starts
 * channel init, and event 10003 turns a created order into a Product for channelPay. Init state
 * lives in the inherited mInitState, which only the init helpers and the 10002 handler change
 * here.
 */
package cn.dallevan.channel.official.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.channel.official.ActivityLifeCycle;
import cn.dallevan.channel.official.bean.Product;
import cn.dallevan.channel.official.bean.RoleData;

public abstract class BaseChannelImpl extends BaseChannelAdapter {
    protected static final String TAG = "BaseChannelImpl";
    private static final String VERSION = "1.0.0";
    protected static final String DS_SCAN_METHOD = "scanBusiness";

    protected static final String DS_IS_SHOW_SCAN = "isShowQrCodeScan";

    /**
     * Set only in the 10001 handler, so lifeCycle() returns null until the first init-success
     * event has been handled.
     */
    private ActivityLifeCycle mLifeCycle;

    protected static final String KEY_IS_FROM_SCAN = "isFromScan";

    public BaseChannelImpl(ISdk sdk, IEventPublisher publisher) {
        super(sdk, publisher);
    }

    // ==============================================================================
    // Methods about SDK Lifecycle
    // ==============================================================================

    @Override
    public void checkProtocol() throws IllegalArgumentException {

    }

    // ==============================================================================
    // Methods about Channel Interface
    // ==============================================================================

    @Override
    public void login(Activity act, SDKParams params) {
        // LOCAL_LOGIN success only means channelLogin returned without throwing. The outcome of
        // the actual login is reported later by the subclass through channelLoginSuccess or
        // channelLoginFailed.
        try {
            LogHelper.i(TAG, "call channel login");
            channelLogin(act);
            LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN);
        } catch (Exception e) {
            // A thrown exception counts as a local failure and also goes through
            // channelLoginFailed, so listeners still receive event 20004 with a fixed message.
            LogHelper.statFail(ChannelBizStat.LOCAL_LOGIN);
            e.printStackTrace();
            channelLoginFailed("登录异常");
        }
    }

    @Override
    public void logout(Activity act, SDKParams params) {
        // Exceptions are only printed, so a failing logout publishes no event; the subclass must
        // call channelLogoutSuccess itself.
        try {
            LogHelper.i(TAG, "Channel call logout");
            channelLogout(act);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void exit(Activity act, SDKParams sdkParams) {
        // As with logout, an exception here publishes no exit event; the subclass reports success
        // or failure through channelExitSuccess, channelExitFailed or the mahatma exit path.
        try {
            LogHelper.i(TAG, "Channel call exit");
            channelExit(act, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call(String action, Activity act, SDKParams params) {
        LogHelper.d(TAG, "Channel call call method");
        // Only two action strings are recognised. Any other action, including null, is silently
        // ignored because the constant is the receiver of equals.
        if (DS_SCAN_METHOD.equals(action)) {
            channelScanBusiness(act);
        } else if (DS_IS_SHOW_SCAN.equals(action)) {
            // Publishes event 20010 with the action name instead of calling into the channel.
            publish(20010, DS_IS_SHOW_SCAN);
        }
    }

    @Override
    public void setRoleData(Activity act, SDKParams params) {
        // The superclass runs first; the channel copy below is built only afterwards.
        super.setRoleData(act, params);
        try {
            LogHelper.d(TAG, "call setRoleData");
            RoleData data = new RoleData();
            // Every field falls back to "" when its key is missing. Note the renamed keys: zoneId
            // becomes server ID, zoneName becomes server name and opportunityType becomes
            // occasion.
            data.setRoleID(params.get("roleId", ""))
                    .setRoleName(params.get("roleName", ""))
                    .setRoleLevel(params.get("roleLevel", ""))
                    .setServerID(params.get("zoneId", ""))
                    .setServerName(params.get("zoneName", ""))
                    .setOccasion(params.get("opportunityType", ""))
                    .setUnionName(params.get("unionName", ""))
                    .setGameMoney(params.get("gameMoney", ""));

            LogHelper.d(TAG, data.toString());

            channelSetRoleData(act, data, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return mLifeCycle;
    }

    // ==============================================================================
    // Channel init
    // ==============================================================================

    @Override
    protected void doInit(Activity act, SDKParams params) {
        LogHelper.i(TAG, "do init add loading");
        // A null params is replaced with an empty one so that the two flags below can always be
        // added before delegating.
        if(params == null) {
            params = new SDKParams();
        }
        // Both flags are put before super.doInit, so the superclass sees them in the same params
        // object that the caller passed in.
        params.put("showSplash", true).put("delayInitLoading", true);
        super.doInit(act, params);
    }

    // ==============================================================================
    // Methods should be implements
    // ==============================================================================

    /**
     * Channel Init method, channel should implements this for your channel
     *
     * @param act
     * @param params
     * @param screenType
     */
    protected abstract void channelInit(Activity act, SDKParams params, String screenType);

    /**
     * Channel Pay method, Channel should implements this FOR YOUR CHANNEL
     */
    protected abstract void channelPay(Activity act, Product prod, SDKParams params);

    protected abstract void channelLogin(Activity act);

    protected abstract void channelLogout(Activity act);

    protected abstract void channelExit(Activity act, SDKParams params);

    protected abstract void channelSetRoleData(Activity act, RoleData data, SDKParams params);

    protected abstract void channelScanBusiness(Activity act);

    // ==============================================================================
    // Methods should call by ChannelImpl
    // ==============================================================================

    protected void channelInitSuccess() {
        // The state is updated before publishing, so listeners of event 20001 already see INITED.
        mInitState = InitState.INITED;
        LogHelper.i(TAG, "Channel init success");
        publish(20001);
    }

    protected void channelInitFailed(String msg) {
        // Resets to NO_INIT before event 20002 is published, mirroring the success path.
        mInitState = InitState.NO_INIT;
        LogHelper.i(TAG, "Channel init failed: " + msg);
        publish(20002, msg);
    }


    protected void channelLoginSuccess(SDKParams params) {
        LogHelper.statSucc(ChannelBizStat.REMOTE_LOGIN);
        publish(20003, params);
        LogHelper.i(TAG, "channel login success");
    }

    protected void channelLoginFailed(String reason) {
        LogHelper.i(TAG, "Login failed:" + reason);
        publish(20004, reason);
        LogHelper.statFail(ChannelBizStat.REMOTE_LOGIN);
    }

    protected void channelPaySuccess(SDKParams params, String orderID) {
        // A missing isFromScan key defaults to false. Scan-originated payments publish event 20010
        // with the scan method name and record no REMOTE_PAY stat.
        if (params.get(KEY_IS_FROM_SCAN, Boolean.valueOf(false))) {
            Log.d(TAG, "pc scan pay success, channelPaySuccess!");
            publish(20010, DS_SCAN_METHOD);
        } else {
            LogHelper.i(TAG, "dallevan call cp pay success:" + orderID);
            // put returns the same params object, which is published with a success message built
            // from the order ID.
            publish(20008, params.put("paySuccMsg", "订单:" + orderID + "支付成功"));
            LogHelper.statSucc(ChannelBizStat.REMOTE_PAY);
        }
    }

    protected void channelPayFailed(SDKParams params, String orderID, String errLog) {
        // For scan payments the failure goes out as event 20011 with code 302, whereas the 10004
        // handler uses code 301 for the same kind of scan payment.
        if (params.get(KEY_IS_FROM_SCAN, Boolean.valueOf(false))) {
            Log.w(TAG, "pc scan pay failed, channelPayFailed, errlog:" + errLog);
            publish(20011, "scanBusiness", 302, errLog);
        } else {
            LogHelper.i(TAG, "dallevan call cp dallevan pay failed:" + orderID + "\n错误原因：" + errLog);
            // The failure message combines the order ID and errLog, and is added to the caller's
            // params before publishing event 20009.
            publish(20009, params.put("payFailedMsg", "订单:" + orderID + "支付失败:" + errLog));
            LogHelper.statFail(ChannelBizStat.REMOTE_PAY);
        }


    }

    protected void channelLogoutSuccess(Activity act) {
        LogHelper.i(TAG, "Logout success");
        // A new SDKParams wraps only the activity under activityMain; no other data from the
        // logout call is forwarded.
        publish(20005, new SDKParams("activityMain", act));
    }

    protected void mahatmaExit(Activity act, SDKParams params) {
        // Adds the activity to the given params under activityMain before publishing event 20012;
        // a null params would throw here.
        publish(20012, params.put("activityMain", act));
    }

    /**
     * Called when the SDK reports that exit has succeeded.
     */
    protected abstract void mahatmaExitSuccess();

    protected void channelExitSuccess() {
        publish(20006);
    }

    protected void channelExitFailed() {
        publish(20007);
    }

    // ==============================================================================
    // Method call by DalleVan Core
    //
    // ==============================================================================

    private BaseReceiver mFTEventReceiver = new BaseReceiver() {

        // Event 10201 forwards to the subclass's mahatmaExitSuccess and publishes nothing itself.
        @Subscribe(event = 10201)
        private void onExit() {
            LogHelper.i(TAG, "call exit success");
            mahatmaExitSuccess();
        }

        /**
         * dallevan receives ftInit success
         *
         * @param act    activity instance
         * @param params
         */
        @Subscribe(event = 10001)
        private void onFTInitSucc(Activity act, SDKParams params) {
            LogHelper.i(TAG, "official channel onFTInitSucc");
            try {
                // The lifecycle wrapper around mFTAdapter.lifeCycle() is created only once, so
                // repeated init-success events reuse the first wrapper.
                if (mLifeCycle == null) {
                    mLifeCycle = new ActivityLifeCycle(mFTAdapter.lifeCycle());

                }
                LogHelper.i(TAG, "Call Channel init");

                LogHelper.d(TAG, "【init】" + params.toString());
                // The screen type comes from application manifest meta-data. getMetaValue returns
                // "" when the package lookup fails or there is no meta-data bundle.
                String screenType = getMetaValue(act, "cn.dallevan.screenType");

                LogHelper.d(TAG, "screenType:" + screenType);

                // An empty screen type fails init without ever calling channelInit.
                if (StringUtil.isEmpty(screenType)) {
                    channelInitFailed("渠道参数screenType为空");
                } else {
                    channelInit(act, params, screenType);
                }
            } catch (Exception e) {
                // Any exception from meta-data lookup or channelInit becomes an init failure, with
                // the exception message appended.
                e.printStackTrace();
                channelInitFailed("初始化失败，" + e.getMessage());
            }

        }

        /**
         * dallevan receives ftInit failed
         *
         * @param params
         */
        @Subscribe(event = 10002)
        private void onFTInitFailed(SDKParams params) {
            // Only the state is reset; unlike channelInitFailed, this handler publishes no event.
            mInitState = InitState.NO_INIT;
        }

        /**
         * dallevan receives pay failed
         *
         * @param params
         */
        @Subscribe(event = 10004)
        private void onFTPayFailed(SDKParams params) {
            LogHelper.i(TAG, "Channel receive sdk pay failed");
            // A scan-originated failure is republished as event 20011 with code 301 and the
            // reason, defaulting to "pay failed!". Otherwise the incoming params are forwarded
            // unchanged as event 20009.
            if (params.get(KEY_IS_FROM_SCAN, Boolean.valueOf(false))) {
                Log.w(TAG, "pc scan pay failed, onFTPayFailed create ds order failed!");
                publish(20011, "scanBusiness", 301, params.get("reason", "pay failed!"));
            } else {
                publish(20009, params);
            }
        }

        /**
         * dallevan created the order successfully,<br/>
         * invoke channel pay method
         *
         * @param act
         * @param params parameters which send by dallevan
         */
        @Subscribe(event = 10003)
        private void onFTCreateOrderSucc(Activity act, SDKParams params) {


            try {
                LogHelper.i("call channle pay");

                String productName = params.get("payProductName", "");
                // The default is an Integer 0, and the result is widened to float on assignment,
                // so an amount of 600 becomes 600.0f and a missing amount becomes 0.0f.
                float amount = params.get("amount", Integer.valueOf(0));
                String orderId = params.get("dsOrderId", "");

                String productID = params.get("payProductID", "");
                String productDescribe = params.get("payProductDescribe", "");
                // Unlike the other fields, the callback URL defaults to null rather than "".
                String callbackUrl = params.get("payCallbackURL", null);
                Product prod = new Product();
                prod.setOrderID(orderId).setAmount(amount).setProductID(productID)
                        .setProductName(productName).setProductDescribe(productDescribe).setCallbackURL(callbackUrl);

                LogHelper.d(TAG, prod.toString());

                // LOCAL_PAY success below only means channelPay returned without throwing; the
                // payment result arrives through channelPaySuccess or channelPayFailed.
                channelPay(act, prod, params);
                LogHelper.statSucc(ChannelBizStat.LOCAL_PAY);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.i(TAG, "Channel pay catch");
                LogHelper.statFail(ChannelBizStat.LOCAL_PAY);
                // An exception is routed through channelPayFailed with the order ID from params,
                // so scan payments still produce event 20011 (code 302) and normal payments
                // produce event 20009.
                channelPayFailed(params, params.get("dsOrderId", ""), "支付异常");
            }
        }


        @Subscribe(event = 20015)
        private void onPrepareReinit() {
            // Event 20015 calls detach() and does nothing else.
            detach();
        }

    };

    protected String getMetaValue(Context context, String key) {
        ApplicationInfo appInfo = null;
        // Starts as "" so that a missing package or meta-data bundle yields an empty string. If
        // the key is absent from an existing bundle, Bundle.getString returns null instead.
        String result = "";
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                result = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is printed and swallowed, and the method falls through to
            // return the initial "".
            e.printStackTrace();
        }
        return result;
    }
}
