package cn.dallevan.base.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A receiver on an event bus. It attaches itself to its bus when constructed and hands each event
 * to its {@link Subscribe} methods, private ones included. A method may take fewer parameters than
 * the event carries; missing ones are null (or zero for a primitive).
 */
public class BaseReceiver {

    private final List<Method> subscribers = new ArrayList<Method>();

    public BaseReceiver() {
        for (Class<?> type = getClass(); type != null && type != BaseReceiver.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (subscribedEvents(method) != null) {
                    method.setAccessible(true);
                    subscribers.add(method);
                }
            }
        }
        receiverBus().attach(this);
    }

    /** The bus this receiver attaches to. */
    protected EventPublisher receiverBus() {
        return EventPublisher.instance();
    }

    /** The event ids a method subscribes to, or null when it subscribes to none. */
    protected int[] subscribedEvents(Method method) {
        Subscribe subscribe = method.getAnnotation(Subscribe.class);
        return subscribe == null ? null : subscribe.event();
    }

    /**
     * Hands the event to every subscribed method; true when one took it.
     */
    protected boolean handle(int event, Object... data) {
        boolean handled = false;
        for (Method method : subscribers) {
            for (int id : subscribedEvents(method)) {
                if (id == event) {
                    invokeSubscriber(method, data);
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    private void invokeSubscriber(Method method, Object[] data) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = i < data.length ? data[i] : null;
            if (args[i] == null && types[i].isPrimitive()) {
                args[i] = types[i] == boolean.class ? Boolean.FALSE : types[i] == char.class ? Character.valueOf('\0') : Integer.valueOf(0);
            }
        }
        try {
            method.invoke(this, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /** Removes this receiver from its bus. */
    public void detach() {
        receiverBus().remove(this);
    }
}
