package cn.dallevan.base.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's log and stat entry point. Messages go to logcat; stats, errors and exit go to the log
 * collector once one has been handed over (the collector does so when it is initialised).
 */
public class LogHelper {

    private static final String TAG = "FTGameSdk";

    private static volatile ILogCollector collector;

    public static void setLogCollector(ILogCollector logCollector) {
        collector = logCollector;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Errors are logged and also kept by the collector for upload. */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        ILogCollector c = collector;
        if (c != null) {
            c.error(String.valueOf(msg), tag, "");
        }
    }

    /** An exception: logged with its stack and kept by the collector with where it was thrown. */
    public static void ex(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
        ILogCollector c = collector;
        if (c != null && t != null) {
            StackTraceElement[] trace = t.getStackTrace();
            StackTraceElement top = trace.length > 0 ? trace[0] : null;
            c.error(Log.getStackTraceString(t), top != null ? top.getClassName() : "", top != null ? top.getMethodName() : "");
        }
    }

    public static void statSucc(IStatData data) {
        stat(data).success().commit();
    }

    public static void statFail(IStatData data) {
        stat(data).fail().commit();
    }

    public static StatRecord stat(IStatData data) {
        return new StatRecord(data);
    }

    /** Persists and uploads what the collector holds, then closes it. */
    public static void exit() {
        ILogCollector c = collector;
        if (c != null) {
            c.exit();
        }
    }

    /**
     * One stat being built: its result, response code and extra values; commit hands it to the
     * collector.
     */
    public static class StatRecord {

        public static final int RESULT_PREPARE = 0;
        public static final int RESULT_SUCCESS = 1;
        public static final int RESULT_FAIL = 2;
        public static final int RESULT_ERROR = 3;
        public static final int RESULT_OTHER = 4;

        private final IStatData data;
        private final Map<String, String> ext = new HashMap<String, String>();
        private int result = RESULT_PREPARE;
        private int respCode;

        StatRecord(IStatData data) {
            this.data = data;
        }

        public StatRecord success() {
            result = RESULT_SUCCESS;
            return this;
        }

        public StatRecord fail() {
            result = RESULT_FAIL;
            return this;
        }

        public StatRecord markError() {
            result = RESULT_ERROR;
            return this;
        }

        public StatRecord markOther() {
            result = RESULT_OTHER;
            return this;
        }

        public StatRecord prepare() {
            result = RESULT_PREPARE;
            return this;
        }

        public StatRecord code(int code) {
            respCode = code;
            return this;
        }

        public StatRecord add(String key, String value) {
            ext.put(key, value);
            return this;
        }

        public StatRecord add(Map<String, String> values) {
            if (values != null) {
                ext.putAll(values);
            }
            return this;
        }

        public void commit() {
            ILogCollector c = collector;
            Log.d(TAG, "stat " + data.getBizId() + " result " + result + " " + ext);
            if (c != null) {
                c.stat(data.getBizId(), data.getBizType(), respCode, result, ext);
            }
        }
    }
}
