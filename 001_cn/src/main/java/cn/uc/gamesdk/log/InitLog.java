/*
 * Logs named init steps with the time elapsed since a start time, through LogManager's recorder
 * once it exists and straight to logcat before that.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

/**
 * 初始化各阶段的统计，耗时从传入的开始时间算起
 */
public class InitLog {

    private static final String TAG = InitLog.class.getSimpleName();

    public static void statInitStart() {
        stat("statInitStart", null);
    }

    public static void statInitSucc(Long startTime) {
        stat("statInitSucc", startTime);
    }

    public static void statInitFail(Long startTime) {
        stat("statInitFail", startTime);
    }

    public static void statInitLoadPreSucc(Long startTime) {
        stat("statInitLoadPreSucc", startTime);
    }

    public static void statInitLoadLoaderSucc(Long startTime) {
        stat("statInitLoadLoaderSucc", startTime);
    }

    private static void stat(String step, Long startTime) {
        // Example: a start 1200 ms before now gives "statInitSucc cost 1200ms"; the null start
        // that statInitStart passes logs the step name alone.
        String msg = startTime == null ? step : step + " cost " + (System.currentTimeMillis() - startTime) + "ms";
        LogRecorder recorder = LogManager.instance();
        if (recorder != null) {
            // The step name fills the method slot, so the recorder prints "[InitLog.statInitSucc]
            // ..." to logcat only, not to its file.
            recorder.i(TAG, step, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
