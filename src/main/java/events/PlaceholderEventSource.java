/*
 * Implements EventSource with an empty register, so a handler passed in is neither stored nor ever
 * called.
 */
package events;

/** Stands in until the real source is set; registering with it does nothing. */
public final class PlaceholderEventSource implements EventSource {
    @Override
    public void register(EventHandler handler) {
    }
}
