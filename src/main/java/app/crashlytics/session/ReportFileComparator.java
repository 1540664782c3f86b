/*
 * Swapping the arguments reverses String order, so a name ending in 2 sorts before one ending in
 * 1.
 */
package app.crashlytics.session;

import java.io.File;
import java.util.Comparator;

/** Orders report files by name, descending, so the latest session comes first. */
public final class ReportFileComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return second.getName().compareTo(first.getName());
    }
}
