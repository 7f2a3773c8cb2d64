/*
 * Writes debug-level payment-flow logs under "paysdk" joined directly to the tag, only while
 * SdkState.debugMode is set.
 */
package cn.uc.paysdk.framework.log;

import android.util.Log;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 支付流程日志(debug模式输出)
 */
public class PayLogger {

    public static void log(String tag, String method, String message) {
        if (SdkState.debugMode) {
            Log.d("paysdk" + tag, method + ": " + message);
        }
    }
}
