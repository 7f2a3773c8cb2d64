/*
 * Formats every message as "[class.method] msg" and prints it to logcat under the recorder's tag;
 * w, e and the a stat methods also append a tab-separated line to a per-tag file in the app's
 * files directory. The file is opened, appended and closed on each record call, synchronized on
 * the instance, and LogRemote reads the same directory to upload and delete the files.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 日志记录：所有日志输出到logcat；警告、错误与统计另追加到日志文件，由LogRemote上传
 */
public class LogRecorder {

    private static final String LOG_DIR = "ucgamesdk_log";

    private final File mFile;
    private final String mVe;
    private final String mTag;

    private LogRecorder(Context ctx, String ve, String tag) {
        // A null context leaves no file, so record does nothing and only logcat output remains;
        // tag "sdk" writes to ucgamesdk_log/sdk.log.
        mFile = ctx == null ? null : new File(logDir(ctx), tag + ".log");
        mVe = ve;
        mTag = tag;
    }

    public static LogRecorder createInstance(Context ctx, String ve, String tag) {
        return new LogRecorder(ctx, ve, tag);
    }

    static File logDir(Context ctx) {
        return new File(ctx.getFilesDir(), LOG_DIR);
    }

    public void d(String className, String method, String msg) {
        Log.d(mTag, line(className, method, msg));
    }

    public void i(String className, String method, String msg) {
        Log.i(mTag, line(className, method, msg));
    }

    public void w(String className, String method, String msg, Throwable e) {
        Log.w(mTag, line(className, method, msg), e);
        record("W", line(className, method, msg) + (e == null ? "" : " " + e));
    }

    /**
     * The level is folded into the kind, so level 2 is recorded as "E2".
     */
    public void e(String className, String method, String msg, Throwable e, int level) {
        Log.e(mTag, line(className, method, msg), e);
        record("E" + level, line(className, method, msg) + (e == null ? "" : " " + e));
    }

    /** 统计 */
    public void a(int code) {
        a(code, null);
    }

    public void a(int code, HashMap<String, String> extra) {
        // HashMap's toString prints the extras as {key=value, ...} in no fixed order.
        Log.i(mTag, "stat " + code + (extra == null ? "" : " " + extra));
        record("A", code + (extra == null ? "" : " " + extra));
    }

    private String line(String className, String method, String msg) {
        return "[" + className + "." + method + "] " + msg;
    }

    private synchronized void record(String kind, String text) {
        if (mFile == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Creates the directory on first use; its result is ignored, and a failure shows up as
            // the open below throwing.
            mFile.getParentFile().mkdirs();
            out = new FileOutputStream(mFile, true);
            // A line holds the time in milliseconds, the ve value, the kind and the text,
            // separated by tabs, e.g. for a warning the kind column reads "W".
            out.write((System.currentTimeMillis() + "\t" + mVe + "\t" + kind + "\t" + text + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is only logged, so callers of w, e and a never see it.
            Log.w(mTag, "record failed", e);
        } finally {
            StreamUtil.close(out);
        }
    }
}
