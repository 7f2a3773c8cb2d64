package cn.dallevan.crash;

/**
 * The SDK's crash bookkeeping. On a normal exit it records the exit type before the logs are
 * persisted and sent.
 */
public class CrashEntity {

    private static class Holder {
        private static final CrashEntity INSTANCE = new CrashEntity();
    }

    public static CrashEntity getInstance() {
        return Holder.INSTANCE;
    }

    private CrashEntity() {
    }

    public void exit() {
        CrashStats.reportLastExit(CrashStats.CrashExitType.exitNormalCode);
    }
}
