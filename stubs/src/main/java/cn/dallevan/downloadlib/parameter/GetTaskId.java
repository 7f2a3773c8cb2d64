/*
 * Stand-in for the download library's out-parameter of createTask: the new task's id.
 */
package cn.dallevan.downloadlib.parameter;

public class GetTaskId {
    private long taskId = -1;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
