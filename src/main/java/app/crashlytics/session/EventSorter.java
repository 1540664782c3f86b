package app.crashlytics.session;

/** Held by SessionEventWriter; nothing calls into it. */
public final class EventSorter {
}
