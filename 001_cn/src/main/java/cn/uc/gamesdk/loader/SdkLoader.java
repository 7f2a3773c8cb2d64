/*
 * A singleton that builds an ISdk as a java.lang.reflect.Proxy whose handler is a GameSdkDelegate
 * made from the application, so every interface method is routed through that delegate.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.util.Log;

import cn.uc.gamesdk.GameSdkDelegate;
import cn.uc.gamesdk.ISdk;

import java.lang.reflect.Proxy;

/**
 * 加载SDK实现：以GameSdkDelegate代理ISdk接口，调用转给GameSdkProxy
 */
public class SdkLoader {

    private static final String TAG = SdkLoader.class.getSimpleName();

    private static final SdkLoader INSTANCE = new SdkLoader();

    private SdkLoader() {
    }

    public static SdkLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @return 加载失败时返回null
     */
    public ISdk loadSdk(Application application) {
        // Any Throwable, including class-loading errors, is logged and turned into null, so
        // callers must check the result.
        try {
            GameSdkDelegate delegate = new GameSdkDelegate(null, application);
            return (ISdk) Proxy.newProxyInstance(ISdk.class.getClassLoader(), new Class<?>[] { ISdk.class }, delegate);
        } catch (Throwable e) {
            Log.e(TAG, "loadSdk failed", e);
            return null;
        }
    }
}
