/*
 * Logger that writes to android.util.Log under a fixed tag. d calls are dropped unless the
 * process-wide debug flag is on, while e and w always log. The flag starts from the build's debug
 * setting, and setDebug changes it for every instance.
 */
package cn.melbenex.library.log;

import android.util.Log;

import cn.melbenex.library.BuildConfig;

/**
 * Tagged logger over android.util.Log. Debug lines are written only while debug is on.
 */
public class NGLog {

    /**
     * volatile, so a change from setDebug is seen by logging calls on other threads.
     */
    private static volatile boolean debug = BuildConfig.DEBUG;

    private final String tag;

    private NGLog(String tag) {
        this.tag = tag;
    }

    public static NGLog createNGLog(String tag) {
        return new NGLog(tag);
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public boolean isDebug() {
        return debug;
    }

    public void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void d(String format, Object... args) {
        if (debug) {
            // Formatting runs only inside the check, so a disabled debug call costs no
            // String.format.
            Log.d(tag, String.format(format, args));
        }
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(Throwable t) {
        // valueOf gives the text "null" for a throwable that has no message.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public void w(Throwable t) {
        Log.w(tag, t);
    }
}
