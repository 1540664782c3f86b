package events;

/** A handler registered with an EventSource. */
public interface EventHandler {
}
