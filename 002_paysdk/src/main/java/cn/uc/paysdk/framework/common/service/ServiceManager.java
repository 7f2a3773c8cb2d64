/*
 * Singleton exposing one State object. isRunning always returns true, because its field is final
 * and set to true.
 */
package cn.uc.paysdk.framework.common.service;

/**
 * 支付服务状态
 */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    private final State state = new State();

    public static ServiceManager getInstance() {
        return instance;
    }

    public State getState() {
        return state;
    }

    public static class State {
        private final boolean running = true;

        public boolean isRunning() {
            return running;
        }
    }
}
