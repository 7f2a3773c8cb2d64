package cn.dallevan.ftimpl.init.loading;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;

/**
 * The loading screen of init: shown only when the channel asks for it ("showSplash").
 */
public class LoadingTask extends cn.dallevan.ftimpl.init.ui.LoadingTask {
    private final boolean showSplash;

    public LoadingTask(Activity activity, SDKParams params) {
        super(activity);
        showSplash = params != null && params.get("showSplash", false);
    }

    @Override
    public void run() {
        if (showSplash) {
            super.run();
        }
    }
}
