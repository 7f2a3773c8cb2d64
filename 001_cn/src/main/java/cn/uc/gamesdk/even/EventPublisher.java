package cn.uc.gamesdk.even;

/**
 * The shell's own event bus. It works like the core bus but is a separate instance: the ids of
 * the two buses collide.
 */
public class EventPublisher extends cn.dallevan.base.event.EventPublisher {

    private static final EventPublisher INSTANCE = new EventPublisher();

    public static EventPublisher instance() {
        return INSTANCE;
    }
}
