/*
 * Runs background tasks on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package cn.uc.paysdk.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器
 */
public class TaskExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
