package app.events;

/**
 * Callback for one event type, registered through EventSubscriber.subscribe.
 */
public interface Subscriber<T> {
    void handle(T event);
}
