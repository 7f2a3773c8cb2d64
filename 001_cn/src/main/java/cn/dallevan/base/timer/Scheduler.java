package cn.dallevan.base.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one piece of work after a delay.
 */
public interface Scheduler {

    /**
     * Replaces whatever is pending with r, to run after delayMillis.
     */
    void schedule(long delayMillis, Runnable r);

    /**
     * Drops the pending work; schedule may be called again afterwards.
     */
    void cancel();

    /**
     * Runs the work on the main thread.
     */
    class DefaultScheduler implements Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Runnable pending;

        @Override
        public synchronized void schedule(long delayMillis, Runnable r) {
            cancel();
            pending = r;
            handler.postDelayed(r, delayMillis);
        }

        @Override
        public synchronized void cancel() {
            if (pending != null) {
                handler.removeCallbacks(pending);
                pending = null;
            }
        }
    }
}
