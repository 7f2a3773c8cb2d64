package cn.dallevan.base.report.error;

import cn.dallevan.base.log.LogHelper;

/**
 * Reports an error message: it is logged and kept by the log collector for upload.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(String msg) {
        LogHelper.e(TAG, msg);
    }
}
