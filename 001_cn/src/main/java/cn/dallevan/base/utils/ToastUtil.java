/*
 * Shows toasts from any thread by posting each Toast.makeText call through UIHandler with the
 * application context from AppContextHelper. Overloads take either literal text or a string
 * resource id, plus an optional duration that validLength limits to the two standard constants,
 * falling back to LENGTH_SHORT otherwise.
 */
package cn.dallevan.base.utils;

import android.widget.Toast;

/**
 * Toast工具类
 *
 */

public class ToastUtil {

    /**
     * Accepts only Toast.LENGTH_LONG or Toast.LENGTH_SHORT. Any other value, for example 3000
     * passed as milliseconds, is reported through Check.d and returns false, so the caller uses
     * LENGTH_SHORT.
     */
    private static boolean validLength(int length) {
        boolean valid = false;
        if (length == Toast.LENGTH_LONG || length == Toast.LENGTH_SHORT) {
            valid = true;
        } else {
            Check.d(false, "Invalid toast length : " + length);
        }
        return valid;
    }

    public static void show(final String message) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(final String message, final int length) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                int toastLength = validLength(length) ? length : Toast.LENGTH_SHORT;
                Toast.makeText(AppContextHelper.appContext(), message, toastLength).show();
            }
        });

    }

    public static void show(final int stringId) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), stringId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(final int stringId, final int length) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                int toastLength = validLength(length) ? length : Toast.LENGTH_SHORT;
                Toast.makeText(AppContextHelper.appContext(), stringId, toastLength).show();
            }
        });
    }


}
