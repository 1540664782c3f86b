package com.google.android.gms.internal.ads;

import android.content.Context;

import app.chords2.PitchClass;
import app.tuner.settings.TuningPrefs;

/**
 * Names pitch classes for the chord screens.
 */
public final class z1_2 {

    /** The pitch class's letter and accidental in the user's note-name style, e.g. "C#" or "Do#". */
    public static String g(Context context, PitchClass pitchClass) {
        String[] parts = pitchClass.spell(TuningPrefs.getNoteNameStyle(context));
        return parts[0] + parts[1];
    }
}
