package cn.melbenex.sdk.utils;

import android.content.Context;

/**
 * The application context, set by the SDK's onCreate.
 */
public class ContextHolder {

    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
