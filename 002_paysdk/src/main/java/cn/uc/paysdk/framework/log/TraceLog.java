/*
 * Writes verbose "where: message" logs under the caller's tag unchanged, only while
 * SdkState.debugMode is set.
 */
package cn.uc.paysdk.framework.log;

import android.util.Log;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 界面跟踪日志(debug模式输出)
 */
public class TraceLog {

    public static void log(String tag, String where, String message) {
        if (SdkState.debugMode) {
            Log.v(tag, where + ": " + message);
        }
    }
}
