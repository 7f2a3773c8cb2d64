package cn.dallevan.base.task;

/**
 * One step that a TaskChain, SerialTask or ParallelTasks runs. A plain item has ended when run
 * returns; a Task ends when its callback is called.
 */
public abstract class TaskItem {

    public abstract void run();

    /**
     * Closes whatever the item still shows. Nothing by default.
     */
    public void dismiss() {
    }

    /**
     * Runs the item for a chain; the listener hears once that the item has ended.
     */
    void start(Task.Callback<Object> listener) {
        run();
        listener.onSuccess(null);
    }
}
