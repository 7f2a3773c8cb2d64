package cn.uc.gamesdk.even;

import java.lang.reflect.Method;

/**
 * A receiver on the shell's bus; it attaches itself when constructed.
 */
public class BaseReceiver extends cn.dallevan.base.event.BaseReceiver {

    @Override
    protected cn.dallevan.base.event.EventPublisher receiverBus() {
        return EventPublisher.instance();
    }

    @Override
    protected int[] subscribedEvents(Method method) {
        Subscribe subscribe = method.getAnnotation(Subscribe.class);
        return subscribe == null ? null : new int[] { subscribe.event() };
    }
}
