package cn.dallevan.base.utils;

import android.util.Log;

/**
 * Reports a broken expectation to the log, with the caller's stack, and lets the caller go on.
 */
public class Check {

    private static final String TAG = "Check";

    public static void d(boolean condition) {
        d(condition, "check failed");
    }

    public static void d(boolean condition, String message) {
        if (!condition) {
            Log.w(TAG, message, new Throwable());
        }
    }

    public static void d(Throwable e) {
        Log.w(TAG, "unexpected exception", e);
    }

    public static void assertTrue(boolean condition) {
        d(condition);
    }

    public static void assertTrue(boolean condition, String message) {
        d(condition, message);
    }

    public static void isTrue(boolean condition) {
        d(condition);
    }
}
