/*
 * Orders finger positions by the smaller of lowFinger and highFinger, with larger values first.
 * For example, mins of 2 and 5 make compare return 1, so the position with 5 sorts ahead. Equal
 * mins compare as 0.
 */
package app.chords;

import app.chords2.Fingering;

import java.util.Comparator;

public final class ChordComparator implements Comparator<Fingering.FingerPosition> {
    public ChordComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Fingering.FingerPosition left, Fingering.FingerPosition right) {
        int min = Math.min(left.lowFinger, left.highFinger);
        int otherMin = Math.min(right.lowFinger, right.highFinger);
        if (min == otherMin) {
            return 0;
        }
        return min < otherMin ? 1 : -1;
    }
}
