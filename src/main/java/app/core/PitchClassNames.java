/*
 * Reads the stored note-name style from TuningPrefs, lets the pitch class spell itself in that
 * style, and joins the first two parts of the spelling.
 */
package app.core;

import android.content.Context;

import app.chords2.PitchClass;
import app.tuner.settings.TuningPrefs;

/**
 * Names pitch classes for the chord screens.
 */
public final class PitchClassNames {

    /** The pitch class's letter and accidental in the user's note-name style, e.g. "C#" or "Do#". */
    public static String name(Context context, PitchClass pitchClass) {
        String[] parts = pitchClass.spell(TuningPrefs.getNoteNameStyle(context));
        return parts[0] + parts[1];
    }
}
