/*
 * Runs the periodic work of registered AbstractStat objects on one daemon thread. Each
 * registration schedules three self-rescheduling rounds: flush, high-priority send and
 * low-priority send. A round reads its interval again before each scheduling and floors it at one
 * second. It stops once the map no longer holds its own registration's token, after unregister or
 * a new registration of the same stat. registerStat starts the timer itself, so startStat need not
 * come first.
 */
package cn.melbenex.library.aclog;

import android.content.Context;

import cn.melbenex.library.log.NGLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Timer for registered stats: each one is flushed every logFlushInterval, sent with high priority
 * every highPrioritySendInterval and with low priority every lowPrioritySendInterval, until it is
 * unregistered.
 */
public class StatService {

    private static final NGLog LOG = NGLog.createNGLog(StatService.class.getName());
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Created on first start and never shut down; its single thread runs all rounds one after
     * another, so a slow round delays the others.
     */
    private static ScheduledExecutorService timer;
    /** The current registration of each stat; rounds of an older one stop. */
    private static final Map<AbstractStat, Object> registrations = new ConcurrentHashMap<>();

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
        // A fresh token per registration: registering the same stat again replaces the token, so
        // the older three rounds see a mismatch at their next run and end.
        final Object registration = new Object();
        registrations.put(stat, registration);
        new Round(stat, registration) {
            void work() { stat.flush(); }
            int interval() { return stat.logFlushInterval(); }
        }.next();
        new Round(stat, registration) {
            void work() { stat.send(AbstractStat.PRIORITY_HIGH); }
            int interval() { return stat.highPrioritySendInterval(); }
        }.next();
        new Round(stat, registration) {
            void work() { stat.send(AbstractStat.PRIORITY_LOW); }
            int interval() { return stat.lowPrioritySendInterval(); }
        }.next();
    }

    public static void unregisterStat(AbstractStat stat) {
        registrations.remove(stat);
    }

    private abstract static class Round implements Runnable {
        private final AbstractStat stat;
        private final Object registration;

        Round(AbstractStat stat, Object registration) {
            this.stat = stat;
            this.registration = registration;
        }

        abstract void work();

        abstract int interval();

        void next() {
            // An interval of 300 ms, 0 or a negative number becomes 1000 ms; 60000 stays 60000.
            // The delay counts from the end of the previous run, as run schedules again only after
            // work returns.
            timer.schedule(this, Math.max(interval(), MIN_INTERVAL_MS), TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            // Reference comparison with the token; a removed stat gives null here, and the round
            // returns without rescheduling.
            if (registrations.get(stat) != registration) {
                return;
            }
            try {
                work();
            } catch (Throwable t) {
                LOG.w(t);
            }
            next();
        }
    }
}
