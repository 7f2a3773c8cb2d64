/*
 * Looks up ActivityThread.currentApplication by reflection once, keeps the Method, and invokes it
 * on each call. The other accessors build on application() and call into its result without a null
 * check, so they need a running application.
 */
package cn.dallevan.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * The running application, found through the framework's ActivityThread, so no one has to hand
 * it in. Null before the process has an application.
 */
public class AppContextHelper {

    /**
     * Filled by the first application() call; later calls reuse it.
     */
    private static Method currentApplication;

    public static Application application() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Application) currentApplication.invoke(null);
        } catch (Exception e) {
            // Any failure, including the cast, is logged through Check.d instead of thrown.
            Check.d(e);
            return null;
        }
    }

    public static Context appContext() {
        return application();
    }

    public static AssetManager assets() {
        return appContext().getAssets();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String packageName() {
        return appContext().getPackageName();
    }
}
