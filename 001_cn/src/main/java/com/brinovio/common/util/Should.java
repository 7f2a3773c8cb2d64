package com.brinovio.common.util;

import android.util.Log;

/**
 * Assertion helper: notNull rejects a null by throwing, while fail and beTrue only report, so the
 * callers' catch blocks carry on.
 */
public class Should {
    private static final String TAG = "Should";

    public static void notNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object should not be null");
        }
    }

    public static void beTrue(boolean condition) {
        if (!condition) {
            fail("condition should be true");
        }
    }

    public static void fail(String message) {
        Log.e(TAG, message);
    }
}
