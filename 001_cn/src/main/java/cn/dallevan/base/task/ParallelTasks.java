package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts all its items at once, on the calling thread, without waiting for any of them.
 */
public class ParallelTasks {

    private final List<TaskItem> items;

    private ParallelTasks(List<TaskItem> items) {
        this.items = items;
    }

    public void run() {
        for (TaskItem item : items) {
            item.run();
        }
    }

    public static class Builder {
        private final List<TaskItem> items = new ArrayList<>();

        public Builder add(TaskItem item) {
            if (item != null) {
                items.add(item);
            }
            return this;
        }

        public ParallelTasks build() {
            return new ParallelTasks(items);
        }
    }
}
