/*
 * Accepts event handlers; PlaceholderEventSource implements it by discarding each one.
 */
package events;

public interface EventSource {
    void register(EventHandler handler);
}
