/*
 * Runs the post-login H5 pages cached in H5PageModel as H5PageUiTask items, adding them to a
 * SerialTask builder in the model's order, which is highest matchLevel first. Each task's page
 * events log statistics. A successful load also raises the model's per-account show counter.
 * Window-close events only log. When the chain ends, by success or failure, the login listener
 * gets the original SDKParams, so the H5 pages never change the reported login result.
 */
package cn.dallevan.ftimpl.login.h5page;

import android.app.Activity;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.SerialTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.UrlUtils;
import cn.dallevan.ftimpl.BizHandler;

import java.util.List;

/**
 * 登录成功后依次加载配置的H5页面，全部结束后回调登录结果
 */
public class H5PageLauncher {

    private static final String TAG = "oph5_page_builder";

    public static void launch(final SDKParams postParams, Activity activity, final BizHandler.Listener listener) {
        // A null argument ends the call at once, and the listener is not called.
        if (postParams == null || activity == null || listener == null) {
            return;
        }

        // The model returns a copy, or null when nothing is pending. In both empty cases the
        // method returns without notifying the listener.
        List<H5PageConfig> configItems = H5PageModel.getInstance().getConfigItems();
        if (configItems == null || configItems.size() == 0) {
            return;
        }


        SerialTask.Builder mH5TaskBuilder = new SerialTask.Builder();

        for (H5PageConfig pageConfigItem : configItems) {
            mH5TaskBuilder.addTask(createPageTask(pageConfigItem, activity));
        }

        // Both branches report login success with the same postParams. A page that fails to load
        // or closes early therefore does not fail the login.
        mH5TaskBuilder.setCallback(new Task.Callback() {
            @Override
            public void onSuccess(Object o) {
                listener.onSuccess(postParams);
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);
            }

            @Override
            public void onFailed(Object o) {
                listener.onSuccess(postParams);
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);
            }
        });

        mH5TaskBuilder.build().run();
    }

    private static H5PageUiTask createPageTask(final H5PageConfig pageConfigItem, Activity activity) {
        // 关闭标识为2时不允许原生关闭
        boolean allowCloseFromNative = pageConfigItem.getPageCloseFlag() != 2;

        if (allowCloseFromNative) {
            LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
        } else {
            LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
        }

        Task.Callback UICallback = new Task.SimpleCallback<>();

        H5PageUiTask.PageStateListener pageStateListener = new H5PageUiTask.PageStateListener() {
            @Override
            public void onPageStarted() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onPageLoadSuccess() {
                LogHelper.d(TAG, String.format(" 页面加载成功 id = %s , url = %s", pageConfigItem.getConfigId(), pageConfigItem.getConfigUrl()));

                // The counter rises only after a successful load. A page that fails to load stays
                // eligible on the next login until its displayTimes is reached.
                H5PageModel.getInstance().recordPageShown(pageConfigItem.getConfigId());
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);

            }

            @Override
            public void onPageLoadFailed(String failingUrl, int errorCode) {
                LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);
            }
        };

        H5PageUiTask.WindowStateListener windowStateListener = new H5PageUiTask.WindowStateListener() {
            @Override
            public void onDismiss() {

            }

            // Close events only record which path closed the window. None of them touches the show
            // counter.
            @Override
            public void onClosedByJsInvoke() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_H5_CALL);
            }

            @Override
            public void onClosedByBackspace() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_BACKSPACE);
            }

            @Override
            public void onClosedByLoadPageTimeOut() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_TIMEOUT);
            }

            @Override
            public void onCloseByLoadPageNetError() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_ERROR);
            }
        };

        // The config value map is merged into the configured URL by UrlUtils.appendQuery before
        // the task is built.
        String pageUrl = UrlUtils.appendQuery(pageConfigItem.getConfigUrl(), pageConfigItem.getConfigValueMap());
        return new H5PageUiTask(activity, pageUrl, allowCloseFromNative, UICallback, windowStateListener, pageStateListener, true);
    }

}
