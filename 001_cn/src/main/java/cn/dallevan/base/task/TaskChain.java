package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

import cn.dallevan.base.utils.UIHandler;

/**
 * Runs its items one after another on the main thread. next() closes a stage: when an item of a
 * closed stage has failed, the chain stops there and the callback hears onFailed. Failures in the
 * last, unclosed stage do not stop the chain, which then ends with onSuccess.
 */
public class TaskChain {

    private final List<List<TaskItem>> stages;
    private final Task.Callback<Void> callback;
    private int stage;
    private int index;
    private boolean stageFailed;

    private TaskChain(List<List<TaskItem>> stages, Task.Callback<Void> callback) {
        this.stages = stages;
        this.callback = callback;
    }

    public void run() {
        stage = 0;
        index = 0;
        stageFailed = false;
        postStep();
    }

    private void postStep() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                step();
            }
        });
    }

    private void step() {
        List<TaskItem> items = stages.get(stage);
        if (index < items.size()) {
            items.get(index++).start(new Task.Callback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    postStep();
                }

                @Override
                public void onFailed(Object obj) {
                    stageFailed = true;
                    postStep();
                }
            });
            return;
        }

        boolean closed = stage < stages.size() - 1;
        if (closed && !stageFailed) {
            stage++;
            index = 0;
            step();
        } else if (callback != null) {
            if (closed) {
                callback.onFailed(null);
            } else {
                callback.onSuccess(null);
            }
        }
    }

    public static class Builder {
        private final List<List<TaskItem>> stages = new ArrayList<>();
        private List<TaskItem> current;
        private Task.Callback<Void> callback;

        public Builder() {
            next();
        }

        /**
         * A null item is skipped.
         */
        public Builder add(TaskItem item) {
            if (item != null) {
                current.add(item);
            }
            return this;
        }

        /**
         * The callback that hears how the whole chain ended.
         */
        public Builder add(Task.Callback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public Builder next() {
            current = new ArrayList<>();
            stages.add(current);
            return this;
        }

        public TaskChain build() {
            return new TaskChain(stages, callback);
        }
    }
}
