package cn.melbenex.library.thread.task;

/**
 * Kind of work a task does; TaskExecutor picks its pool by it.
 */
public enum NGRunnableEnum {
    /** disk or database work, run one after another */
    IO,
    OTHER
}
