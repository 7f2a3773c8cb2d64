package cn.dallevan.ftimpl.exitui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.BizHandler;

/**
 * Asks the player whether to leave the game. The answer goes to the listener as "exitStatus":
 * 10201 leave, 10202 stay (also when the dialog is cancelled); onFailed when no dialog can be
 * shown.
 */
public class ExitHandler extends BizHandler {

    public ExitHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }

    @Override
    public void execute(final Activity activity, final SDKParams params) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    listener.onFailed(params);
                    return;
                }
                ExitUiConfig config = SystemConfig.getInstance().getObject(ExitUiConfig.class);
                String message = config == null || StringUtil.isEmpty(config.getMessage()) ? "确定退出游戏吗?" : config.getMessage();
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(10201);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(10202);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                answer(10202);
                            }
                        })
                        .show();
            }
        });
    }

    private void answer(int exitStatus) {
        listener.onSuccess(new SDKParams("exitStatus", exitStatus));
    }
}
