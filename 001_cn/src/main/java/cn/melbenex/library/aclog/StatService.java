package cn.melbenex.library.aclog;

import android.content.Context;

import cn.melbenex.library.log.NGLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Timer for registered stats: each one is flushed every logFlushInterval, sent with high priority
 * every highPrioritySendInterval and with low priority every lowPrioritySendInterval.
 */
public class StatService {

    private static final NGLog LOG = NGLog.createNGLog(StatService.class.getName());
    private static final int MIN_INTERVAL_MS = 1000;
    private static ScheduledExecutorService timer;

    public static synchronized void startStat(Context context) {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ng-stat");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    public static synchronized void registerStat(final AbstractStat stat) {
        startStat(null);
        new Round() {
            void work() { stat.flush(); }
            int interval() { return stat.logFlushInterval(); }
        }.next();
        new Round() {
            void work() { stat.send(AbstractStat.PRIORITY_HIGH); }
            int interval() { return stat.highPrioritySendInterval(); }
        }.next();
        new Round() {
            void work() { stat.send(AbstractStat.PRIORITY_LOW); }
            int interval() { return stat.lowPrioritySendInterval(); }
        }.next();
    }

    private abstract static class Round implements Runnable {
        abstract void work();

        abstract int interval();

        void next() {
            timer.schedule(this, Math.max(interval(), MIN_INTERVAL_MS), TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            try {
                work();
            } catch (Throwable t) {
                LOG.w(t);
            }
            next();
        }
    }
}
