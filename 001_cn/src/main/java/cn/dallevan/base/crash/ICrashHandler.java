/*
 * Declares init with an application Context, a call taking a Thread, exit, and an
 * UncaughtExceptionHandler getter.
 */
package cn.dallevan.base.crash;

import android.content.Context;

public interface ICrashHandler {

    void insureCrashHandler(Thread thread);

    void exit();

    void init(Context appContext);

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();
}
