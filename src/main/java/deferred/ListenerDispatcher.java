/*
 * Pairs an event source, replaceable through its non-final field, with a raw handler list; the
 * list starts empty and the constructor sets only the source.
 */
package deferred;

import events.EventSource;

import java.util.ArrayList;
import java.util.List;

/** Hands handlers to an event source; those registered while it is a placeholder are kept too. */
public final class ListenerDispatcher {
    public EventSource source;
    public final List pendingHandlers = new ArrayList<>();

    public ListenerDispatcher(EventSource source) {
        this.source = source;
    }
}
