package cn.dallevan.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core event bus. Receivers attach themselves when constructed; an event is handed to each
 * of them, in the order they attached, on the publishing thread.
 */
public class EventPublisher implements IEventPublisher {

    private static final EventPublisher INSTANCE = new EventPublisher();

    private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<BaseReceiver>();

    protected EventPublisher() {
    }

    public static EventPublisher instance() {
        return INSTANCE;
    }

    @Override
    public void publish(int event, Object... data) {
        for (BaseReceiver receiver : receivers) {
            receiver.handle(event, data == null ? new Object[0] : data);
        }
    }

    void attach(BaseReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    void remove(BaseReceiver receiver) {
        receivers.remove(receiver);
    }
}
