/*
 * Stand-in for the outside download library: receives the id of a task createTask made.
 */
package cn.dallevan.downloadlib.parameter;

public class GetTaskId {
    private long taskId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
