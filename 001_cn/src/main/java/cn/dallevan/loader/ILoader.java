package cn.dallevan.loader;

import android.app.Application;

import cn.dallevan.base.ISdk;

public interface ILoader {
    /**
     * The SDK that wraps ftSDK, or null when it cannot be loaded.
     */
    ISdk loadSdkDelegate(Application ctx, ISdk ftSDK);
}
