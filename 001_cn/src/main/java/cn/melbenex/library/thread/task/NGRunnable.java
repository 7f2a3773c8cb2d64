package cn.melbenex.library.thread.task;

/**
 * A task for TaskExecutor, tagged with its kind and priority.
 */
public abstract class NGRunnable implements Runnable {

    private final NGRunnableEnum type;
    private final NGRunnablePriority priority;

    public NGRunnable(NGRunnableEnum type) {
        this(type, NGRunnablePriority.NORMAL);
    }

    public NGRunnable(NGRunnableEnum type, NGRunnablePriority priority) {
        this.type = type;
        this.priority = priority;
    }

    public NGRunnableEnum getType() {
        return type;
    }

    /** Runs the task at its priority, then gives the pool thread back its own priority. */
    public void runWithPriority() {
        Thread thread = Thread.currentThread();
        int old = thread.getPriority();
        thread.setPriority(priority.threadPriority);
        try {
            run();
        } finally {
            thread.setPriority(old);
        }
    }
}
