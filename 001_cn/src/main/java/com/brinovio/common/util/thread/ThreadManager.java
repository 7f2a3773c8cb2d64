/*
 * Lazily starts a single named background HandlerThread shared by all callers. isMainThread tells
 * whether the caller runs on the main looper.
 */
package com.brinovio.common.util.thread;

import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    private static HandlerThread sBackgroundThread;

    /**
     * The looper of one shared background thread, started on first use.
     */
    public static synchronized Looper getBackgroundLooper() {
        if (sBackgroundThread == null) {
            sBackgroundThread = new HandlerThread("BackgroundHandler");
            sBackgroundThread.start();
        }
        return sBackgroundThread.getLooper();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
