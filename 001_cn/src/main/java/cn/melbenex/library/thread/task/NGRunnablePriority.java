package cn.melbenex.library.thread.task;

/**
 * Thread priority a task runs at.
 */
public enum NGRunnablePriority {
    LOWER(Thread.MIN_PRIORITY),
    NORMAL(Thread.NORM_PRIORITY);

    final int threadPriority;

    NGRunnablePriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
