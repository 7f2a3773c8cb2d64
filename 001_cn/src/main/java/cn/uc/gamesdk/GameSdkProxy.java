/*
 * Implements the SDK interface by forwarding calls to dispatchers from the preload module. init
 * asks PreLoader for a base dispatcher and runs its "load" function. When that reports code 1,
 * init starts "sdk_init" asynchronously, and the callback publishes event 101 on success or 102 on
 * failure. mLoaderDispatcher is the shared state: it stays null until a base dispatcher is loaded
 * and is cleared again on any init failure, which lets init run again. Every other public call
 * wraps its parameters in a Bundle under "sdkParams" and goes through the private invoke, so calls
 * made while the dispatcher is null do nothing.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.Version;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.preloader.manager.PreLoader;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * GameSdk的具体实现<br/>
 * 将各接口调用分发给预加载模块的dispatcher
 */
public class GameSdkProxy implements ISdk {

    private static final String FUNC_LOGIN = "login";

    private static final String FUNC_PAY = "pay";

    private static final String FUNC_EXIT_SDK = "exit_sdk";

    private static final String FUNC_SUBMIT_EXTEND_DATA = "submit_extend_data";

    private static final String FUNC_LOGOUT = "logout";

    private static final String FUNC_GET_SID = "get_current_sid";

    private static final String FUNC_EXEC_NATIVE_SERVICE = "exec_native_service";

    /**
     * Root dispatcher, where null means not loaded or init failed. It is set before "sdk_init"
     * reports back, so calls routed in that window already reach the dispatchers.
     */
    private IDispatcher mLoaderDispatcher;

    /**
     * GameSdkProxy初始化
     */
    public GameSdkProxy() {
        mLoaderDispatcher = null;
    }

    /**
     * SDK初始化
     *
     * @param aAct activity
     * @param aSdkParams sdk参数
     */
    @Override
    public void init(final Activity aAct, SDKParams aSdkParams) {
        // Version tag sent as "sdk_ve": with "ve" set to 7.0.0 it becomes "sdk_7.0.0", and with
        // null params it stays "sdk_".
        String tSdkVe = "sdk_";
        // 判断参数是否为null
        if (null != aSdkParams) {
            tSdkVe = tSdkVe + aSdkParams.get("ve", "");
        }

        PreLoader.initProductName(aAct.getApplication());
        mLoaderDispatcher = PreLoader.loadBaseLoader(aAct.getApplication());
        if (null != mLoaderDispatcher) {
            // Defaults to now, but an "initStartTime" entry in the params overrides it, so the
            // load statistic is measured from when the caller's init began.
            Long tStartTime = System.currentTimeMillis();
            if (null != aSdkParams) {
                tStartTime = aSdkParams.get("initStartTime", tStartTime);
            }
            InitLog.statInitLoadLoaderSucc(tStartTime);
            Bundle tLoad = mLoaderDispatcher.invoke("load", null, aAct, null);

            // Only code 1 from "load" continues to "sdk_init"; any other code drops to the failure
            // path below.
            if (1 == tLoad.getInt("code")) {
                Bundle data = new Bundle();
                data.putString("sdk_ve", tSdkVe);
                data.putString("preload_ve", Version.getModuleVersion());
                data.putSerializable("sdkParams", aSdkParams);
                mLoaderDispatcher.invoke("sdk_init", data, aAct, new UCCallbackListener<String>() {
                    @Override
                    public void callback(int aCode, String aMsg) {
                        // Code 0 from "sdk_init" means success and maps to event 101; any other
                        // code maps to 102 and clears the dispatcher.
                        int tEventId = 101;
                        if (0 != aCode) {
                            tEventId = 102;
                            mLoaderDispatcher = null;// 初始化失败，清空操作，允许下次init
                        }
                        EventPublisher.instance().publish(tEventId, aMsg);
                    }

                });
                // Returns without publishing anything, because the outcome is reported only by the
                // callback above.
                return;
            }

        }
        // SDK初始化失败
        mLoaderDispatcher = null;
        EventPublisher.instance().publish(102, "初始化失败");
    }

    /**
     * 登录
     *
     * @param aAct          activity
     * @param aSdkParams    sdk参数
     *
     * @throws IllegalArgumentException 参数异常
     */
    @Override
    public void login(Activity aAct, SDKParams aSdkParams) throws IllegalArgumentException {
        Bundle data = new Bundle();
        data.putSerializable("sdkParams", aSdkParams);
        invoke(FUNC_LOGIN, data, aAct, null);
    }

    /**
     * 支付
     *
     * @param aAct          activity
     * @param aSdkParams    sdk参数
     */
    @Override
    public void pay(Activity aAct, SDKParams aSdkParams) {
        Bundle data = new Bundle();
        data.putSerializable("sdkParams", aSdkParams);
        invoke(FUNC_PAY, data, aAct, null);
    }

    /**
     * 提交角色信息
     *
     * @param aAct          activity
     * @param aSdkParams    sdk参数
     */
    @Override
    public void submitRoleData(Activity aAct, SDKParams aSdkParams) {
        Bundle data = new Bundle();
        data.putSerializable("sdkParams", aSdkParams);
        invoke(FUNC_SUBMIT_EXTEND_DATA, data, aAct, null);
    }

    /**
     * 退出帐号登录
     *
     * @param aAct          activity
     * @param aSdkParams    sdk参数
     */
    @Override
    public void logout(Activity aAct, SDKParams aSdkParams) {
        Bundle data = new Bundle();
        data.putSerializable("sdkParams", aSdkParams);
        invoke(FUNC_LOGOUT, data, aAct, null);
    }

    /**
     * 退出程序
     *
     * @param aAct          activity
     * @param aSdkParams    sdk参数
     */
    @Override
    public void exit(Activity aAct, SDKParams aSdkParams) {
        Bundle data = new Bundle();
        data.putSerializable("sdkParams", aSdkParams);
        invoke(FUNC_EXIT_SDK, data, aAct, null);
    }

    @Override
    public void execute(Activity activity, SDKParams sDKParams) {
        Bundle data = new Bundle();
        data.putSerializable("sdkParams", sDKParams);
        invoke(FUNC_EXEC_NATIVE_SERVICE, data, activity, null);
    }

    @Override
    public String getSid() {
        // Without a dispatcher there is no session id, so an empty string is returned. If the
        // handling dispatcher's Bundle has no "sid" key, Bundle.getString yields null instead.
        if (null == mLoaderDispatcher) {
            return "";
        }
        Bundle tResult = invoke(FUNC_GET_SID, null, null, null);
        if (null != tResult) {
            return tResult.getString("sid");
        }

        return "";
    }

    /**
     * Before init, or after a failed init cleared mLoaderDispatcher, nothing handles the call.
     */
    private Bundle invoke(String aFn, Bundle aExt, Activity aAct, UCCallbackListener<?> aLis) {
        if (null == mLoaderDispatcher) {
            return null;
        }
        // Asks the root dispatcher which dispatchers serve this function name. Only the first
        // non-null entry runs and its Bundle is returned, while a null, empty or all-null list
        // gives null.
        LinkedList<IDispatcher> dispList = mLoaderDispatcher.getDispatcherByFunc(aFn);
        if (null != dispList && !dispList.isEmpty()) {
            // 交给第一个非空的dispatcher处理
            for (IDispatcher dis : dispList) {
                if (null != dis) {
                    return dis.invoke(aFn, aExt, aAct, aLis);
                }
            }
        }
        return null;
    }
}
