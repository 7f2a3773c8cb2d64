/*
 * Adapter between the channel layer and the SDK core. Initialisation runs an InitHandler and
 * records progress in mInitState. On success it creates the lifecycle logger, starts the
 * installed-app scan and registers a package receiver. ChannelEventReceiver routes incoming
 * channel event ids in one of three ways: it republishes them as SDKEventKey results, ignores
 * known result codes, or dispatches them to login, logout, exit or pay. Shared state ties the
 * flows together. The login token feeds token pay, loginSession is replaced on each login and
 * cleared on logout, and packageReceiver is registered on init and released on exit.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.SparseArray;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.code.ResultCode;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.constant.ConstantSet;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ParallelTasks;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.crash.CrashEntity;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.appscan.AppListTask;
import cn.dallevan.ftimpl.appscan.InstalledAppsReceiver;
import cn.dallevan.ftimpl.exitui.ExitHandler;
import cn.dallevan.ftimpl.exitui.ExitUiConfig;
import cn.dallevan.ftimpl.init.InitHandler;
import cn.dallevan.ftimpl.login.LoginHandler;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.login.token.TokenRefresher;
import cn.dallevan.ftimpl.pay.PayHandler;
import cn.dallevan.log.aclog.AcLogManager;
import cn.dallevan.xdata.XDataEngine;
import cn.dallevan.xdata.XDataManager;

import java.util.Set;

/**
 * 适配器：连接渠道层和核心层
 * 
 * 
 */
public class FTAdapter extends BaseChannelAdapter {

    /**
     * Stays null until the first successful init. releaseResources sets it back to null.
     */
    private InstalledAppsReceiver packageReceiver;

    /**
     * 登录会话
     */
    private TokenRefresher loginSession;

    /**
     * 接收并处理渠道层上抛的事件
     */
    private BaseReceiver channelReceiver = new ChannelEventReceiver();

    /**
     * Activity生命周期回调
     */
    private IActivityLifeCycle lifeCycle;

    /**
     * 登陆Token
     */
    private String token;

    /**
     * Passes null as the first base argument. All outgoing events go through the given publisher.
     */
    public FTAdapter(IEventPublisher publisher) {
        super(null, publisher);
    }

    ///////////////////////////////////////////////////////
    // common
    ///////////////////////////////////////////////////////
    @Override
    protected void doInit(final Activity activity, SDKParams params) {

        InitHandler initHandler = new InitHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onFailed(SDKParams params) {
                // With no "reason" key, desc is null, so ON_INIT_FAILED is published with null
                // rather than the default text.
                final String desc = params.contains("reason") ? params.get("reason", "未知错误") : null;
                // Going back to NO_INIT means a later init() call reaches doInit again instead of
                // being ignored.
                mInitState = InitState.NO_INIT;

                PersistStore.put("ft_inited", false);

                // Raw params go out under 10001's failure counterpart, followed by the short
                // description for the game.
                FTAdapter.this.publish(10002, params);
                FTAdapter.this.publish(SDKEventKey.ON_INIT_FAILED, desc);

                AcLogManager.persistAsync();
            }

            @Override
            public void onSuccess(SDKParams params) {
                // Once INITED is set, later init() calls skip the handler and only repeat the
                // success notification.
                mInitState = InitState.INITED;

                lifeCycle = new LifeCycleLogger();

                PersistStore.put("ft_inited", true);

                cn.dallevan.base.stat.init.InitStat.statSucceeded();

                // XData takes events from here on: app_list below, and the game's from its
                // ON_INIT_SUCC handler on.
                XDataEngine.getInstance().onInitSuccess();
                // The success event is published before startParallelTasks, so the game is told
                // first and the scan and receiver setup follow.
                FTAdapter.this.publish(10001, activity, params);

                startParallelTasks();
            }
        });
        // State is set before execute. A second init() during the run then falls into the INITING
        // case and is ignored. Callbacks that fire synchronously inside execute also keep their
        // final state, because this assignment comes earlier.
        mInitState = InitState.INITING;
        initHandler.execute(activity, params);
    }

    @Override
    public void init(final Activity activity, final SDKParams params) {
        // Example: init, then success, then init again. The second call takes the INITED branch
        // and republishes 10001 without running InitHandler.
        switch (mInitState) {
        case INITED:
            LogHelper.statSucc(BizStat.INIT);
            XDataEngine.getInstance().onInitSuccess();
            publish(10001, activity, params);
            break;
        case NO_INIT:
            doInit(activity, params);
            break;
        case INITING:
            break;
        default:
            break;
        }

    }

    /**
     * Builds a task set that contains only the AppListTask and runs it. It then listens for later
     * package changes.
     */
    private void startParallelTasks() {
        final ParallelTasks tasks = new ParallelTasks.Builder()
            .add(new AppListTask(false))
            .build();
        tasks.run();

        registerPackageReceiver();
    }

    /**
     * Reuses an existing receiver object and creates one only when none is held.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new InstalledAppsReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package added and removed broadcasts carry a package: data URI. Without this scheme the
        // filter would not match them.
        filter.addDataScheme("package");
        // Registers on the application context so the registration does not depend on the
        // activity. releaseResources unregisters on the same context.
        AppContextHelper.appContext().registerReceiver(packageReceiver, filter);
    }

    @Override
    public void call(final String what, final Activity activity, SDKParams params) {
    }

    @Override
    public void checkProtocol() {
        // do nothing.
    }

    ///////////////////////////////////////////////////////
    // login && logout
    ///////////////////////////////////////////////////////
    @Override
    public void login(final Activity activity, final SDKParams params) {
    }

    /**
     * Reached from channel event 20003 through dispatchChannelEvent. The listener turns the
     * handler result into events for the game.
     */
    private void doLogin(final Activity activity, final SDKParams params) {
        Check.d(activity != null);

        cn.dallevan.base.stat.login.LoginStat.statStart();

        LoginHandler loginHandler = new LoginHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams data) {
                // Kept on the adapter so doPayWithToken can attach it later. logout clears it.
                token = data.get("token", null);
                // The ticket can be null. In that case userId is left out of the result and
                // startSession receives null.
                final LoginTicket ticket = SDKParams.get(data, "LoginHandler_LoginTicket", null);
                Check.d(!StringUtil.isEmpty(token));
                {
                    // 返回给游戏方
                    SDKParams loginResult = new SDKParams();
                    loginResult.put("token", token);
                    if (ticket != null) {
                        loginResult.put("userId", ticket.getCpUserId());
                    }
                    // The ex value defaults to an empty string, so the game always finds the key.
                    loginResult.put("ex", data.get("ex", ""));
                    // The same loginResult object is published twice, first under 10401 and then
                    // as ON_LOGIN_SUCC.
                    FTAdapter.this.publish(10401, loginResult);
                    FTAdapter.this.publish(SDKEventKey.ON_LOGIN_SUCC, loginResult);
                    // Token refresh starts only after the game has been told about the login.
                    startSession(ticket);
                }
            }

            @Override
            public void onFailed(SDKParams data) {
                // The handler's data goes out under 10402, while the game's ON_LOGIN_FAILED
                // receives only the reason text, defaulting to "登录失败".
                String reason = SDKParams.get(data, "desc", "登录失败");
                FTAdapter.this.publish(10402, data);
                FTAdapter.this.publish(SDKEventKey.ON_LOGIN_FAILED, reason);
            }

        });

        loginHandler.startLogin(activity, params);
    }

    /**
     * Cancels the earlier session's refresh before replacing it, so a repeated login holds one
     * TokenRefresher.
     */
    private void startSession(final LoginTicket ticket) {
        if (loginSession != null) {
            loginSession.cancelRefresh();
        }
        loginSession = new TokenRefresher(ticket);
        loginSession.scheduleRefresh();
    }

    /**
     * Order: clear the persisted credentials and the token kept for token pay, stop token
     * refresh, reset the account data, then tell the game.
     */
    @Override
    public void logout(final Activity activity, SDKParams params) {
        {
            // Nulls are stored rather than keys being removed. Readers should treat null as logged
            // out.
            PersistStore.put("ft_token", null);
            PersistStore.put("ft_user_id", null);
            token = null;
        }
        // logout can arrive before any login, so the session may be null.
        if (loginSession != null) {
            loginSession.cancelRefresh();
            loginSession = null;
        }
        resetAccountInfo();
        publish(SDKEventKey.ON_LOGOUT);
    }

    /**
     * Reports every account and role field as the placeholder "empty", so XDataManager stops
     * attributing data to the previous user.
     */
    private void resetAccountInfo() {
        InitParam initParam = new InitParam();
        initParam.accountId = "empty";
        initParam.creator = "empty";
        initParam.ucId = "empty";
        initParam.userType = "empty";
        initParam.roleId = "empty";
        initParam.roleName = "empty";
        initParam.serverId = "empty";
        initParam.serverName = "empty";
        initParam.roleLevel = "empty";
        XDataManager.getInstance().reportInitParam(initParam);
    }

    ///////////////////////////////////////////////////////
    // payment
    ///////////////////////////////////////////////////////
    @Override
    public void pay(final Activity activity, SDKParams params) {
    }

    private void doPay(final Activity activity, SDKParams params) {
        // Writes payType into the caller's params, using the persisted "ft_pay_type" or 0 when it
        // is unset.
        params.put("payType", PersistStore.getOrDefault("ft_pay_type", 0).intValue());
        PayHandler payHandler = new PayHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams data) {
                FTAdapter.this.publish(10003, activity, data);
            }

            @Override
            public void onFailed(SDKParams data) {
                FTAdapter.this.publish(10004, data);
            }
        });
        payHandler.pay(activity, params);
    }

    /**
     * Needs the token from a successful login. After logout, or before any login, it publishes
     * 10006 with the original params and never creates a PayHandler.
     */
    private void doPayWithToken(final Activity activity, SDKParams params) {
        if (this.token != null) {
            params.put("token", this.token);
            PayHandler payHandler = new PayHandler(mEventPublisher, new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams data) {
                    FTAdapter.this.publish(10005, activity, data);
                }

                @Override
                public void onFailed(SDKParams data) {
                    FTAdapter.this.publish(10006, data);
                }
            });
            payHandler.payWithToken(activity, params);
        } else {
            LogHelper.d("login token is null");
            this.publish(10006, params);
        }
    }

    ///////////////////////////////////////////////////////
    // exit
    ///////////////////////////////////////////////////////
    @Override
    public void exit(final Activity activity, SDKParams params) {
        // With no ExitUiConfig, or one that is disabled, no UI is shown. Resources are released
        // and exit is confirmed immediately.
        final ExitUiConfig exitUiConfig = SystemConfig.getInstance().getObject(ExitUiConfig.class);
        if (exitUiConfig != null && exitUiConfig.isEnabled()) {
            ExitHandler exitHandler = new ExitHandler(mEventPublisher, new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams data) {
                    // The status defaults to 10202 when it is missing, and the status value itself
                    // is published as an event. 10201 releases resources and confirms. 10202 also
                    // publishes ON_EXIT_CANCELED. Any other value is only published.
                    int exitStatus = data.get("exitStatus", Integer.valueOf(10202))
                            .intValue();
                    FTAdapter.this.publish(exitStatus);
                    if (exitStatus == 10201) {
                        // 退出，关闭服务，清空资源
                        releaseResources();

                        notifyExit();
                    } else if (exitStatus == 10202) {
                        FTAdapter.this.publish(SDKEventKey.ON_EXIT_CANCELED);
                    }
                }

                @Override
                public void onFailed(SDKParams params) {
                    // When the exit UI fails, exit is still confirmed, but resources are not
                    // released on this path.
                    notifyExit();
                }
            });
            exitHandler.execute(activity, params);
        } else {
            releaseResources();

            notifyExit();
        }
    }

    /**
     * The receiver is set to null after unregistering, so a second exit does not unregister it
     * again. Android throws for a receiver that is not registered.
     */
    private void releaseResources() {
        if (packageReceiver != null) {
            AppContextHelper.appContext().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        CrashEntity.getInstance().exit();
    }

    /**
     * Runs LogHelper.exit before publishing ON_EXIT_CONFIRMED, so the logging exit happens before
     * the game hears of it.
     */
    private void notifyExit() {
        LogHelper.exit();
        FTAdapter.this.publish(SDKEventKey.ON_EXIT_CONFIRMED);
    }

    ///////////////////////////////////////////////////////
    // cp call && event receiver
    ///////////////////////////////////////////////////////
    @Override
    public void setRoleData(final Activity activity, SDKParams params) {
    }

    /**
     * Null until the first successful init assigns a LifeCycleLogger.
     */
    @Override
    public IActivityLifeCycle lifeCycle() {
        return this.lifeCycle;
    }

    ///////////////////////////////////////////////////////
    // event receiver
    ///////////////////////////////////////////////////////
    private class ChannelEventReceiver extends BaseReceiver {

        // 渠道事件id--》SDK事件key
        private SparseArray<Integer> sdkEventIds = new SparseArray<>();
        // 通道事件id
        private Set<Integer> channelEventIds;

        // sdk事件key
        private Set<Integer> sdkEventKeys;

        /**
         * Collects the ResultCode and SDKEventKey constant values used to screen incoming ids,
         * then fills the channel-to-SDK mapping. Ids such as 20003, 20005 and 20012 to 20014 and
         * 20016 are left out of the map on purpose so they reach dispatchChannelEvent.
         */
        public ChannelEventReceiver() {
            ConstantSet constants = new ConstantSet(ResultCode.class.getName());
            channelEventIds = constants.getValues();

            ConstantSet constantsKeys = new ConstantSet(SDKEventKey.class.getName());
            sdkEventKeys = constantsKeys.getValues();

            sdkEventIds.append(20001, SDKEventKey.ON_INIT_SUCC);
            sdkEventIds.append(20002, SDKEventKey.ON_INIT_FAILED);
            sdkEventIds.append(20004, SDKEventKey.ON_LOGIN_FAILED);
            sdkEventIds.append(20008, SDKEventKey.ON_PAY_SUCC);
            sdkEventIds.append(20009, SDKEventKey.ON_PAY_FAILED);
            sdkEventIds.append(20006, SDKEventKey.ON_EXIT_CONFIRMED);
            sdkEventIds.append(20007, SDKEventKey.ON_EXIT_CANCELED);
            sdkEventIds.append(20010, SDKEventKey.ON_CALL_SUCC);
            sdkEventIds.append(20011, SDKEventKey.ON_CALL_FAILED);
        }

        /**
         * The checks run in a fixed order. Id 20015 detaches the receiver. Missing constant sets
         * yield false. Mapped ids are republished. Known result or key values are ignored.
         * Everything else is dispatched. For example, 20008 is republished as ON_PAY_SUCC (6) with
         * the same params, while 20003 goes on to doLogin.
         */
        @Override
        protected boolean handle(int channelEventID, Object... params) {
            boolean ret = false;
            if (channelEventID == 20015) {
                // 第三方退出游戏，不接收任何消息
                this.detach();
                ret = true;
            } else if (channelEventIds == null || sdkEventKeys == null) {
                ret = false;
            } else {
                // SparseArray.get returns null for an unmapped id, which moves the check to the
                // next branch.
                final Integer sdkEventKey = sdkEventIds.get(channelEventID);
                if (sdkEventKey != null) {
                    // 1: publish SDK event to Game
                    FTAdapter.this.publish(sdkEventKey, params);
                    ret = true;
                } else if (channelEventIds.contains(channelEventID) || sdkEventKeys.contains(channelEventID)) {
                    // event receive, only when channel receiver need to know sdk result
                    ret = false;
                } else {
                    // 2: dispatch channel event
                    ret = dispatchChannelEvent(channelEventID, params);
                }
            }

            return ret;
        }

        /**
         * Expects params[0] to be an SDKParams. An empty or differently typed argument makes the
         * cast or index throw. Returning false tells the caller the id was not handled.
         */
        private boolean dispatchChannelEvent(int channelEventID, Object... params) {
            boolean handled = true;
            SDKParams cpParams = (SDKParams) params[0];
            // The activity is taken from the "activityMain" key and is null when that key is
            // absent.
            final Activity activity = cpParams.get("activityMain", null);
            switch (channelEventID) {
            case 20003:
                doLogin(activity, cpParams);
                break;
            case 20005:
                logout(activity, cpParams);
                break;
            case 20012:
                exit(activity, cpParams);
                break;
            case 20013: {
                pay(activity, cpParams);
                break;
            }
            case 20014: {
                doPay(activity, cpParams);
                break;
            }
            case 20016: {
                doPayWithToken(activity, cpParams);
                break;
            }
            // Unknown ids leave handled false and are reported back as not handled.
            default:
                handled = false;
                break;
            }
            return handled;
        }
    }

}
