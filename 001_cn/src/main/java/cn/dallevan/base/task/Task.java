package cn.dallevan.base.task;

/**
 * A step that ends through a callback. Subclasses report through taskCallback, which calls the
 * caller's callback first and then tells a chain running this task that it has ended.
 */
public abstract class Task<T> extends TaskItem {

    protected Callback<T> taskCallback;

    private Callback<Object> listener;

    protected Task(final Callback<T> callback) {
        taskCallback = new Callback<T>() {
            @Override
            public void onSuccess(T obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
                ended(true, obj);
            }

            @Override
            public void onFailed(T obj) {
                if (callback != null) {
                    callback.onFailed(obj);
                }
                ended(false, obj);
            }
        };
    }

    @Override
    void start(Callback<Object> listener) {
        this.listener = listener;
        run();
    }

    private void ended(boolean success, Object result) {
        // A chain hears only the first outcome of a run.
        Callback<Object> l = listener;
        listener = null;
        if (l != null) {
            if (success) {
                l.onSuccess(result);
            } else {
                l.onFailed(result);
            }
        }
    }

    public interface Callback<T> {
        void onSuccess(T obj);

        void onFailed(T obj);
    }

    /**
     * A callback that ignores both outcomes; subclasses override what they need.
     */
    public static class SimpleCallback<T> implements Callback<T> {
        @Override
        public void onSuccess(T obj) {
        }

        @Override
        public void onFailed(T obj) {
        }
    }

    public static class CallbackAdapter<T> extends SimpleCallback<T> {
    }

    public static class DefaultCallback extends SimpleCallback<Object> {
    }
}
