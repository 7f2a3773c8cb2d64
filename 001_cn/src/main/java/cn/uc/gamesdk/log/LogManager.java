/*
 * Holds one shared LogRecorder tagged "sdk", replaced on each init; init needs a non-null context
 * and keeps only its application context.
 */
package cn.uc.gamesdk.log;

import android.content.Context;

/**
 * 壳端日志入口
 */
public class LogManager {

    private static final String TAG = "sdk";

    private static LogRecorder sRecorder;

    public static void init(Context ctx, String ve) {
        sRecorder = LogRecorder.createInstance(ctx.getApplicationContext(), ve, TAG);
    }

    /**
     * Null until init runs.
     */
    public static LogRecorder instance() {
        return sRecorder;
    }
}
