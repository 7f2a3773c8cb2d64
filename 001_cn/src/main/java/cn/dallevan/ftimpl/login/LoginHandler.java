/*
 * Runs the SDK login flow. startLogin shows a loading indicator, sends an account.login service
 * request and routes the result to the inherited listener. On success, the ticket's token and user
 * ids are persisted and reported to XDataManager, and a user agreement page may be shown before
 * completeLogin reports success or hands off to H5PageLauncher. On failure, state code 4001100
 * with a ticket leads to a native intercept check or an H5 intercept dialog, chosen by rejectType.
 * Other failures reach the listener with the server message as reason.
 */
package cn.dallevan.ftimpl.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.ui.LoadingTask;
import cn.dallevan.ftimpl.login.checkstatus.H5AfterLoginDialogTask;
import cn.dallevan.ftimpl.login.checkstatus.LoginInterceptTask;
import cn.dallevan.ftimpl.login.h5page.H5PageConfig;
import cn.dallevan.ftimpl.login.h5page.H5PageLauncher;
import cn.dallevan.ftimpl.login.h5page.H5PageModel;
import cn.dallevan.ftimpl.login.h5page.H5PageUiTask;
import cn.dallevan.ftimpl.login.checklogin.CheckLoginResult;
import cn.dallevan.xdata.XDataManager;

import java.util.List;

public class LoginHandler extends BizHandler {

    /**
     * 用来存储ticket对象
     */
    public static final String LOGIN_TICKET_KEY = "LoginHandler_LoginTicket";
    private final String tag = this.getClass().getSimpleName();

    public LoginHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }

    /**
     * Always throws; callers must use startLogin instead.
     */
    @Override
    public void execute(final Activity activity, SDKParams params) {
        throw new RuntimeException("未实现");
    }

    public void startLogin(final Activity activity, SDKParams params) {
        final SDKParams localParams = new SDKParams(params);
        final LoadingTask loadingTask = new LoadingTask(activity);
        loadingTask.run();

        //校验登录
        final ServiceTask<CheckLoginResult> checkLoginTask = new ServiceTask<>("account.login", CheckLoginResult.class, new Task.SimpleCallback<CheckLoginResult>() {

            @Override
            public void onSuccess(CheckLoginResult checkLoginResult) {
                // Dismissed first because every later branch either finishes the login or opens
                // another page.
                loadingTask.dismiss();

                LogHelper.d(tag, "服务端校验成功");
                LoginTicket ticket = checkLoginResult.getTicket();

                // A successful response without a ticket still ends as a failure, with composeMsg
                // as the reason.
                if(ticket == null) {
                    LogHelper.i(tag, "登录解析失败");
                    localParams.put("reason", checkLoginResult.composeMsg());
                    localParams.put("desc", "登录解析失败");
                    listener.onFailed(localParams);
                    return;
                }

                // Stored before the agreement check, so they remain stored even if the user later
                // refuses the agreement.
                PersistStore.put("ft_token", ticket.getToken());
                PersistStore.put("ft_user_id", ticket.getUserId());
                localParams.put("token", ticket.getToken());
                localParams.put(LOGIN_TICKET_KEY, ticket);

                //扩展信息传递
                String extend = ticket.getEx();
                // The "ex" key is set on every success path, as an empty string when the ticket
                // has none.
                if (!TextUtils.isEmpty(extend)) {
                    localParams.put("ex", extend);
                } else {
                    localParams.put("ex", "");
                }


                // 增加xdata 信息的上报
                InitParam param = new InitParam();
                // Only account id and creator come from the ticket; the role and server fields get
                // the literal "empty".
                param.accountId = ticket.getCpUserId();

                // Saved under the key that isUserAgreementAccepted reads. If cpUserId is empty,
                // the id stored by an earlier login stays and decides the agreement lookup.
                if(!TextUtils.isEmpty(ticket.getCpUserId())) {
                    Prefs.OF_VER.put("cn.dallevan.pref.account_id", ticket.getCpUserId());
                }
                param.creator = ticket.getCpCreator();
                param.roleId = "empty";
                param.roleName = "empty";
                param.serverId = "empty";
                param.serverName = "empty";
                param.roleLevel = "empty";
                XDataManager.getInstance().reportInitParam(param);
                // Runs after the prefs write above, so the agreement check sees this ticket's
                // account id.
                handleLoginTicket(ticket, localParams, activity);


            }

            @Override
            public void onFailed(final CheckLoginResult checkLoginResult) {

                LogHelper.d(tag, "服务端校验失败");

                // Shared failure path: it dismisses loading, sets reason to the server message and
                // notifies the listener.
                Task.SimpleCallback<SDKParams> callback = new Task.SimpleCallback<SDKParams>() {
                    @Override
                    public void onFailed(SDKParams params) {
                        loadingTask.dismiss();
                        params.put("reason", checkLoginResult.composeMsg());
                        listener.onFailed(params);

                    }
                };

                if (checkLoginResult.stateCode() == 4001100) {
                    LogHelper.d(tag, "登录拦截");
                    loadingTask.dismiss();

                    LoginTicket ticket = checkLoginResult.getTicket();
                    // An intercept response without a ticket fails with desc "登录解析失败2".
                    if(ticket == null) {
                        // 登录解析失败
                        LogHelper.i(tag, "登录解析失败2");
                        localParams.put("desc", "登录解析失败2");
                        callback.onFailed(localParams);
                        return;
                    }

                    // 原生拦截
                    if (LoginTicket.TYPE_NATIVE_INTERCEPT == ticket.getRejectType()) {
                        LogHelper.d(tag, "原生拦截");
                        LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_TYPE);
                        // Either outcome of the intercept task ends the login through
                        // callback.onFailed.
                        checkGameServerStatus(activity, checkLoginResult.getTicket(), localParams, callback);
                        return;
                    }

                    //  h5 界面出来 拦截
                    else if(LoginTicket.TYPE_H5_INTERCEPT == ticket.getRejectType()
                            || LoginTicket.TYPE_H5_INTERCEPT_CLOSABLE == ticket.getRejectType()) {
                        LogHelper.d(tag, "h5界面拦截");
                        LogHelper.statFail(BizStat.LOGIN_INTERCEPT_TYPE);

                        // The Integer callback does nothing. The dialog's results are recorded
                        // only as stats by the closeCallback and dialogCallback fields, and this
                        // branch returns without calling callback.
                        showH5AfterLoginDialog(ticket.getRejectType(), ticket.getRejectPage(), activity, new Task.Callback<Integer>() {
                            @Override
                            public void onFailed(Integer result) {
                            }

                            @Override
                            public void onSuccess(Integer result) {
                            }
                        }, closeCallback, dialogCallback);
                        return;
                    }
                    // A rejectType outside 1–3, including 0 when the field is absent, falls
                    // through to the generic failure below.
                    LogHelper.d(tag, "返回未知错误码："+ ticket.getRejectType());
                }
                //  其他情况

                localParams.put("desc", "登录校验失败");
                // Reached for every failure that is not handled by an intercept branch.
                callback.onFailed(localParams);


            }

        });

        checkLoginTask.setParams(params);
        checkLoginTask.run();

    }

    /**
     * Builds the flag key from the stored account id. For id "123" it reads "userAgreement_123";
     * with no stored id it reads "userAgreement_". An absent flag counts as not accepted.
     */
    private boolean isUserAgreementAccepted() {
        String userId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        return Prefs.get("userAgreement_" + userId , false);
    }

    //处理LoginTicket的结果
    private void handleLoginTicket(LoginTicket ticket, SDKParams params, Activity activity) {
        UserAgreementSettings settings = SystemConfig.getInstance().getObject(UserAgreementSettings.class);
        //完成用户协议的同意前，不允许继续
        boolean isAgreeUserAgreement = isUserAgreementAccepted();
        // The agreement page is shown only when it is not yet accepted, the config exists, popups
        // are enabled and a URL is set. Otherwise login completes at once.
        if(!isAgreeUserAgreement && (settings != null) && (settings.getEnablePopupWin()) && !StringUtil.isEmpty(settings.getUrl())) {
            //需要提示用户协议
            showUserAgreement(settings, ticket, params, activity);
        } else {
            completeLogin(ticket, params, activity);
        }
    }

    /**
     * Opens the agreement URL in an H5 page. Only onDismiss moves the login on: it re-reads the
     * accepted flag from prefs, then completes the login or reports a refusal. The other listener
     * methods only log or record stats.
     */
    private void showUserAgreement(UserAgreementSettings settings, final LoginTicket ticket, final SDKParams params, final Activity activity) {
        Task.Callback<Integer> UICallback = new Task.SimpleCallback<>();

        H5PageUiTask.PageStateListener pageStateListener = new H5PageUiTask.PageStateListener() {

            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageLoadSuccess() {
                LogHelper.d(tag, "《用户协议》页面加载成功");
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_SHOW_SUCCESS);
            }

            @Override
            public void onPageLoadFailed(String url, int error) {
                LogHelper.d(tag, "《用户协议》页面加载失败");
                LogHelper.statFail(BizStat.USER_AGREEMENT_H5_SHOW_SUCCESS);
            }
        };
        H5PageUiTask.WindowStateListener windowStateListener = new H5PageUiTask.WindowStateListener() {

            @Override
            public void onDismiss() {
                LogHelper.d(tag, "《用户协议》页面的关闭");
                // Acceptance is not passed in by the page; it is read back from prefs when the
                // window closes.
                if(isUserAgreementAccepted()) {
                    //同意《用户协议》
                    LogHelper.d(tag, " 用户受权，尝试加载与显示运营页");
                    LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CALL_TOKEN_CP);
                    completeLogin(ticket, params, activity);

                } else {
                    //拒绝《用户协议》
                    final SDKParams resultParams = new SDKParams();
                    // The refusal result is a fresh SDKParams, so the token and ticket gathered in
                    // localParams are not passed to the listener.
                    resultParams.put("reason", "拒绝《用户协议》");
                    resultParams.put("desc", "拒绝《用户协议》");
                    listener.onFailed(resultParams);
                }
            }

            @Override
            public void onClosedByBackspace() {

            }

            @Override
            public void onClosedByLoadPageTimeOut() {
                LogHelper.d(tag, "《用户协议》页面加载超时");
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_TIMEOUT);
            }

            @Override
            public void onCloseByLoadPageNetError() {
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_ERROR);
            }

            @Override
            public void onClosedByJsInvoke() {
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_H5_CALL);
            }

        };
        String url = settings.getUrl();

        final H5PageUiTask runner = new H5PageUiTask(activity, url, false, UICallback, windowStateListener, pageStateListener, true);
        runner.run();

    }

    //获取ticket中的信息，并继续
    private void completeLogin(LoginTicket ticket, SDKParams params, Activity activity) {

        // The popup list is stored in the shared H5PageModel singleton first, because
        // hasPopupConfigs reads it back from there.
        H5PageModel.getInstance().setConfigItems(ticket.getPopupConfigList());
        if( !hasPopupConfigs() ) {
            listener.onSuccess(params);
        } else {
            H5PageLauncher.launch(params, activity, listener);
        }
    }

    /**
     * A null list and an empty list both count as no popups.
     */
    private boolean hasPopupConfigs() {
        List<H5PageConfig> items = H5PageModel.getInstance().getConfigItems();
        return (items != null) && (items.size() > 0);
    }

    //检测ft游戏服务可否
    private void checkGameServerStatus(Activity activity, LoginTicket loginTicket, final SDKParams params, final Task.SimpleCallback<SDKParams> callback) {

        // showNotOpenMessage adds desc "游戏未开服." and fails the login, whether the intercept task
        // succeeds or fails.
        LoginInterceptTask checkStatusTask = new LoginInterceptTask(activity, new Task.Callback<Void>() {
            private void showNotOpenMessage() {
                params.put("desc", "游戏未开服.");
                callback.onFailed(params);
            }

            @Override
            public void onFailed(Void aVoid) {
                showNotOpenMessage();
            }

            @Override
            public void onSuccess(Void aVoid) {
                showNotOpenMessage();
            }
        });

        checkStatusTask.setTicket(loginTicket);
        checkStatusTask.run();
    }

    /**
     * Passed to the H5 intercept dialog; each close reason only records a stat.
     */
    NativeWebViewClient.CallBackClose closeCallback = new NativeWebViewClient.CallBackClose() {
        @Override
        public void timeout() {
            //超时 关闭
            //统计
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_TIMEOUT);
        }

        @Override
        public void error() {
            //网页错误 关闭
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_ERROR);
        }

        @Override
        public void h5CloseSelf() {
            //h5 自定义关闭
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_H5_SELF);
        }
    };

    /**
     * Used for the H5 intercept dialog. error() is also called when opening the dialog throws, and
     * commits the stat marked as an error.
     */
    H5AfterLoginDialogTask.DialogCallback dialogCallback = new H5AfterLoginDialogTask.DialogCallback() {
        @Override
        public void success() {
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
        }

        @Override
        public void failed() {
            LogHelper.statFail(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
        }

        @Override
        public void error() {
            LogHelper.stat(BizStat.LOGIN_INTERCEPT_H5_NORMAL).markError().commit();
        }

        @Override
        public void backspace() {

        }
    };

    /**
     * Opens the dialog with isTransparentBG set to false.
     */
    private void showH5AfterLoginDialog(int rejectType, String h5Url, Activity
            activity, Task.Callback<Integer> callback, NativeWebViewClient.CallBackClose mCallBackClose,
                                        H5AfterLoginDialogTask.DialogCallback dialogCallback) {
        showH5AfterLoginDialog(rejectType, h5Url, activity, callback, mCallBackClose, dialogCallback, false);
    }

    private void showH5AfterLoginDialog(int rejectType, String h5Url, Activity
            activity, Task.Callback<Integer> callback, NativeWebViewClient.CallBackClose mCallBackClose,
                                        H5AfterLoginDialogTask.DialogCallback dialogCallback, boolean isTransparentBG) {
        try {
            // Only TYPE_H5_INTERCEPT_CLOSABLE (3) makes the dialog closable.
            boolean canClose = LoginTicket.TYPE_H5_INTERCEPT_CLOSABLE == rejectType;
            final H5AfterLoginDialogTask runner = new H5AfterLoginDialogTask(
                    canClose, h5Url, activity, callback, mCallBackClose, dialogCallback, isTransparentBG);
            // If this runner reports a dialog already showing, the method returns without opening
            // a second one.
            boolean showed = runner.isDialogShowing();
            if (showed) {
                return;
            } else {
                runner.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or running the dialog is printed and reported through
            // dialogCallback.error() instead of being thrown.
            dialogCallback.error();
        }
    }

}
