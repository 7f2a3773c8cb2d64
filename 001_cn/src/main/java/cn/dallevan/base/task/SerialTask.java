package cn.dallevan.base.task;

/**
 * Runs its tasks one after another on the main thread. The first failure stops the rest and the
 * callback hears onFailed; when all succeed it hears onSuccess.
 */
public class SerialTask {

    private final TaskChain chain;

    private SerialTask(TaskChain chain) {
        this.chain = chain;
    }

    public void run() {
        chain.run();
    }

    public static class Builder {
        private final TaskChain.Builder chain = new TaskChain.Builder();

        public Builder addTask(TaskItem task) {
            chain.add(task).next();
            return this;
        }

        public Builder setCallback(Task.Callback callback) {
            chain.add((Task.Callback<Void>) callback);
            return this;
        }

        public SerialTask build() {
            return new SerialTask(chain.build());
        }
    }
}
