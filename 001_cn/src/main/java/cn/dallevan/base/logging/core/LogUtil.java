package cn.dallevan.base.logging.core;

import cn.dallevan.base.log.LogHelper;

/**
 * A one-line debug log.
 */
public class LogUtil {

    public static void log(String msg) {
        LogHelper.d(msg);
    }
}
