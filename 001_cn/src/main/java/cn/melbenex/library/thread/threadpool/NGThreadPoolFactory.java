package cn.melbenex.library.thread.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's shared pools, made on first use. Their threads are daemons, so they never keep
 * the process alive.
 */
public class NGThreadPoolFactory {

    private static ExecutorService globalPool;
    private static ExecutorService ioPool;

    public static synchronized ExecutorService getGlobalThreadPool() {
        if (globalPool == null) {
            globalPool = Executors.newCachedThreadPool(factory("ng-global-"));
        }
        return globalPool;
    }

    /** One thread, so IO tasks run in the order they were handed in. */
    public static synchronized ExecutorService getIOThreadPool() {
        if (ioPool == null) {
            ioPool = Executors.newSingleThreadExecutor(factory("ng-io-"));
        }
        return ioPool;
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
