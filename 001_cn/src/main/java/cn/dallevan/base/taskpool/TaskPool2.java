package cn.dallevan.base.taskpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool for background work (remote calls among others).
 */
public class TaskPool2 {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskPool2");
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable r) {
        POOL.execute(r);
    }
}
