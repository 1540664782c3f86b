/*
 * Plain case-sensitive String comparison of names; without the zero padding, event10 would sort
 * before event9.
 */
package app.crashlytics.session;

import java.io.File;
import java.util.Comparator;

/** Orders event files by name; the zero-padded counter puts the oldest first and the newest last. */
public final class EventFileComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
