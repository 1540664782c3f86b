/*
 * Holds, as a plain Object, the target that chord adapter callbacks are tied to; it declares no
 * methods of its own.
 */
package callbacks;

import app.chords.ChordAdapter;

/**
 * Tells ChordAdapter's click listeners which fragment shows the chords.
 */
public final class ChordSelectionListener implements ChordAdapter.ChordCallback {

    public final Object target;

    public ChordSelectionListener(Object target) {
        this.target = target;
    }
}
