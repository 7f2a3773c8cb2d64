package cn.melbenex.library.aclog;

/**
 * Timed work registered with StatService. Intervals are in milliseconds and are read again before
 * each wait, so a changed value takes effect from the next round.
 */
public abstract class AbstractStat {

    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_LOW = 2;

    public abstract void flush();

    public abstract void send(int priority);

    public abstract int logFlushInterval();

    public abstract int highPrioritySendInterval();

    public abstract int lowPrioritySendInterval();
}
