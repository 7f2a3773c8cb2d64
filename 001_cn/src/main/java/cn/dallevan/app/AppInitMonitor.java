package cn.dallevan.app;

import java.util.concurrent.Semaphore;

/**
 * A gate around the app's start-up work: whoever holds it makes acquire wait until release. The
 * SDK loader passes through it (acquire, then release at once) before it loads the channel.
 */
public class AppInitMonitor {

    private static final AppInitMonitor INSTANCE = new AppInitMonitor();

    private final Semaphore gate = new Semaphore(1);

    public static AppInitMonitor getInstance() {
        return INSTANCE;
    }

    public void acquire() throws InterruptedException {
        gate.acquire();
    }

    public void release() {
        gate.release();
    }
}
