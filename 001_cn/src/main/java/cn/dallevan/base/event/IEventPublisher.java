package cn.dallevan.base.event;

/**
 * Publishes an event id with its data to every receiver attached to a bus.
 */
public interface IEventPublisher {

    void publish(int event, Object... data);
}
