/*
 * Installs itself as a thread's uncaught-exception handler, remembering that thread's earlier
 * handler and the process default handler. When a crash happens, it runs the subclass's
 * handleCrash first and then passes the exception on to each remembered handler.
 */
package cn.dallevan.base.crash;

public abstract class BaseCrashHandler implements Thread.UncaughtExceptionHandler {

    private static BaseCrashHandler instance = null;
    private Thread.UncaughtExceptionHandler threadHandler;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void attachToCurrentThread() {
        attachToThread(Thread.currentThread());
    }

    public void attachToThread(Thread thread) {
        Thread.UncaughtExceptionHandler uncaughtHandler = thread.getUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Skipping this instance keeps it from chaining to itself, which would make every crash
        // recurse.
        if (defaultUncaughtHandler != null && !defaultUncaughtHandler.equals(this)) {
            defaultHandler = defaultUncaughtHandler;
        }

        // Without a handler of its own the thread answers with its group, which forwards to the
        // default handler: where there is one, it is called once, below.
        if (uncaughtHandler != null && !uncaughtHandler.equals(this)
                && (uncaughtHandler != thread.getThreadGroup() || defaultHandler == null)) {
            threadHandler = uncaughtHandler;
        }

        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleCrash(thread, ex);

        if (threadHandler != null) {
            threadHandler.uncaughtException(thread, ex);
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public abstract void handleCrash(Thread thread, Throwable ex);
}
