/*
 * Assembles a PopupWindowUiTask for an activity and wires every outcome to one shared task
 * callback. The web page's close events and the dialog's back key each report to that callback and
 * log a statistic. The page closing itself and the back key count as success, while load timeout
 * and load error count as failure.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import android.app.Activity;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class PopupWindowBuilder {
    private static final String TAG = "PopupWindowBuilder";

    /**
     * Returns null for a null activity, so callers must check before scheduling the result.
     */
    public static ActivityTask build(Activity act) {
        if (act == null) {
            return null;
        }

        // Both anonymous handlers below report through this one callback, which is also handed to
        // the task.
        final Task.Callback popupCallback = new Task.DefaultCallback();
        NativeWebViewClient.CallBackClose closeCallback = new NativeWebViewClient.CallBackClose() {
            @Override
            public void timeout() {
                popupCallback.onFailed(null);
                LogHelper.d(TAG, "初始化弹窗页面链接超时");
                LogHelper.stat(BizStat.POPUP_WINDOW_H5_LOAD_TIMEOUT).fail().commit();
            }

            @Override
            public void error() {
                popupCallback.onFailed(null);
                LogHelper.d(TAG, "初始化弹窗页面链接出错");
                LogHelper.stat(BizStat.POPUP_WINDOW_H5_LOAD_ERROR).fail().commit();

            }

            @Override
            public void h5CloseSelf() {
                popupCallback.onSuccess(null);
                LogHelper.d(TAG, "初始化弹窗页面关闭");
                LogHelper.stat(BizStat.POPUP_WINDOW_GO_BACK_BY_JS).success().commit();
            }
        };

        // Only backspace does anything here; the task itself reports the outcomes that success and
        // failed accompany.
        PopupWindowUiTask.DialogCallback dialogCallback = new PopupWindowUiTask.DialogCallback() {
            @Override
            public void success() {
            }

            @Override
            public void failed() {
            }

            @Override
            public void error() {
            }

            @Override
            public void backspace() {
                popupCallback.onSuccess(null);
                LogHelper.stat(BizStat.POPUP_WINDOW_GO_BACK_BY_BACKSPACE).success().commit();

            }

        };
        return new PopupWindowUiTask(act, popupCallback, closeCallback, dialogCallback);
    }
}
