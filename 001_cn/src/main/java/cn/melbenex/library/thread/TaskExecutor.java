package cn.melbenex.library.thread;

import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;

/**
 * Runs NGRunnables off the caller's thread: IO tasks in order on the IO thread, others on the
 * global pool.
 */
public class TaskExecutor {

    public static void executeTask(final NGRunnable task) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                task.runWithPriority();
            }
        };
        if (task.getType() == NGRunnableEnum.IO) {
            NGThreadPoolFactory.getIOThreadPool().execute(r);
        } else {
            NGThreadPoolFactory.getGlobalThreadPool().execute(r);
        }
    }
}
