/*
 * Keeps the application context in a static field so assets can be read without passing a Context.
 * initContext must run before getAssetManager.
 */
package cn.uc.gamesdk.preloader.helper;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * 保存应用Context，供assets读取使用
 */
public class AppContext {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Null before initContext.
     */
    public static AssetManager getAssetManager() {
        return sContext == null ? null : sContext.getAssets();
    }
}
