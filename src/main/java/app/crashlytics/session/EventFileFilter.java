/*
 * Case-sensitive name-prefix filter; the directory argument is not consulted, so files in any
 * directory match the same way.
 */
package app.crashlytics.session;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the event files of a session directory, whose names start with "event". */
public final class EventFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("event");
    }
}
