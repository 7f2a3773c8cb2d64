/*
 * Sends remote-layer messages to LogHelper.d under the fixed tag remote, and debug and trace both
 * log at the same debug level.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;

/**
 * 远程请求日志类：统一使用 remote TAG 打印远程请求相关日志
 */
public class RemoteLog {
    private static final String TAG = "remote";

    public static void debug(String msg) {
        LogHelper.d(TAG, msg);
    }

    public static void trace(String msg) {
        LogHelper.d(TAG, msg);
    }
}
