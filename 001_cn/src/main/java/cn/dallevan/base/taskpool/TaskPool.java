package cn.dallevan.base.taskpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool for background work (remote calls among others).
 */
public class TaskPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskPool");
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable r) {
        POOL.execute(r);
    }
}
