/*
 * Writes info-level business logs under "paysdk." plus the tag, with no debug-mode check.
 */
package cn.uc.paysdk.lib.logger;

import android.util.Log;

/**
 * 业务日志
 */
public class Logs {

    public static void write(String tag, String action, String message) {
        Log.i("paysdk." + tag, action + ": " + message);
    }
}
