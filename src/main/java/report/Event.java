/*
 * Immutable record of one session event: a timestamp and a type string, both fixed at
 * construction.
 */
package report;

/** One logged event of a session. */
public final class Event {
    public final long timestamp;
    public final String type;

    public Event(long timestamp, String type) {
        this.timestamp = timestamp;
        this.type = type;
    }
}
