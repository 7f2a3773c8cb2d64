/*
 * Holds one shared Handler bound to the main looper, for posting work to the UI thread.
 */
package cn.uc.paysdk.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerHolder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
