/*
 * Reads and writes the app's settings in the default SharedPreferences and caches one TunerState
 * built from them. getState loads that state on first use, and reloadState rebuilds it after a
 * setting changes, both under the class lock. The last-used tunings are a comma-separated list of
 * ordinals, most recent first. getLastTuning resolves that list against built-in and custom
 * tunings, and saveLastUsedTuning moves one ordinal to the front.
 */
package app.tuner.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import app.chords2.ChordQuality;
import app.chords2.Instrument;
import app.chords2.Pitch;
import app.chords2.PitchClass;
import app.chords2.Tuning;
import app.chords2.Tunings;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens store in the default SharedPreferences, and the tuner state built from it.
 * Tunings are named by ordinals: built-in tunings by their index, custom ones by 1000 + index.
 */
public final class TuningPrefs {

    /** Theme codes (ordinal + 1): day, night, follow the system. */
    public static final int THEME_DAY = 1;
    public static final int THEME_NIGHT = 2;
    public static final int THEME_SYSTEM = 3;

    /** The mandolin (instrument code 1) at A4 = 440 Hz in standard tuning, listening for any string. */
    public static final TunerState defaultState = new TunerState(1, 440f, Tunings.standardTuning, -1);

    /** Replaced as a whole, under the class lock, whenever the stored state changes. */
    public static TunerState currentState;

    /**
     * Immutable, so a reader can keep using one state while currentState is swapped for a new one.
     */
    public static final class TunerState {
        public final int instrumentId;
        public final float referenceFreq;
        public final Tuning tuning;
        /** The string whose note is being played, or -1 to listen. */
        public final int capo;
        /** The instrument whose stored tunings are read. */
        public final int key;

        public TunerState(int instrumentId, float referenceFreq, Tuning tuning, int capo) {
            this.instrumentId = instrumentId;
            this.referenceFreq = referenceFreq;
            this.tuning = tuning;
            this.capo = capo;
            // key always equals instrumentId.
            this.key = instrumentId;
        }
    }

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized TunerState getState(Context context) {
        if (currentState == null) {
            // Only the first call, or one made after currentState is set to null, reads
            // preferences.
            reloadState(context);
        }
        return currentState;
    }

    public static synchronized void reloadState(Context context) {
        // A frequency never stored falls back to 440.
        float referenceFreq = prefs(context).getFloat("KEY_TUNER_REFERENCE_FREQ", defaultState.referenceFreq);
        Tuning tuning = getLastTuning(context, defaultState.key, new ArrayList<>(), new ArrayList<>());
        // The instrument always comes from defaultState and capo is always -1; only the frequency
        // and the tuning are read.
        currentState = new TunerState(defaultState.instrumentId, referenceFreq, tuning, -1);
    }

    /** This app has one instrument, so its keys are the base names. */
    public static String getCurrentKey(String base) {
        return base;
    }

    /**
     * Fills lastUsed with the stored last-used ordinals that still name a tuning, most recent
     * first, and others with every other tuning. Returns the most recent one, or standard tuning.
     */
    public static Tuning getLastTuning(Context context, int key, List<Integer> lastUsed, List<Integer> others) {
        List<Tuning> custom = getCustomTunings(context, key);
        // With two custom tunings, a stored 1002,3,x,3 gives lastUsed [3]: 1002 names no slot, x
        // does not parse and the second 3 is a duplicate.
        for (String id : prefs(context).getString(getCurrentKey("KEY_TUNER_TUNING_LAST"), "").split(",")) {
            try {
                int ordinal = Integer.parseInt(id);
                if (tuningFor(ordinal, custom) != null && !lastUsed.contains(ordinal)) {
                    lastUsed.add(ordinal);
                }
            } catch (NumberFormatException unknown) {
                // Not an ordinal: skipped like one that names no tuning.
            }
        }
        // Both lists are appended to, never cleared, so callers pass empty ones; others lists the
        // built-ins in order, then the custom tunings.
        for (int i = 0; i < Tunings.tunings.size(); i++) {
            if (!lastUsed.contains(i)) {
                others.add(i);
            }
        }
        for (int i = 0; i < custom.size(); i++) {
            if (!lastUsed.contains(1000 + i)) {
                others.add(1000 + i);
            }
        }
        return lastUsed.isEmpty() ? Tunings.standardTuning : tuningFor(lastUsed.get(0), custom);
    }

    private static Tuning tuningFor(int ordinal, List<Tuning> custom) {
        if (ordinal >= 0 && ordinal < Tunings.tunings.size()) {
            return Tunings.tunings.get(ordinal);
        }
        // Ordinals between the built-in count and 999, and negative ones, give null.
        int index = ordinal - 1000;
        return index >= 0 && index < custom.size() ? custom.get(index) : null;
    }

    public static void saveLastUsedTuning(Context context, int ordinal) {
        String saved = String.valueOf(ordinal);
        String lastUsed = saved;
        for (String id : prefs(context).getString(getCurrentKey("KEY_TUNER_TUNING_LAST"), "").split(",")) {
            // Saving 5 over a stored 3,5,7 gives 5,3,7: the new ordinal goes first and its older
            // copy is dropped.
            if (id.length() > 0 && !id.equals(saved)) {
                lastUsed += "," + id;
            }
        }
        prefs(context).edit().putString(getCurrentKey("KEY_TUNER_TUNING_LAST"), lastUsed).commit();
        // Keeps the cached state's tuning in step with the new list.
        reloadState(context);
    }

    /** The custom tunings that AddCustomTuningListener stored, in slot order. */
    public static ArrayList<Tuning> getCustomTunings(Context context, int key) {
        SharedPreferences prefs = prefs(context);
        ArrayList<Tuning> tunings = new ArrayList<>();
        int count = prefs.getInt(getCurrentKey("KEY_TUNER_TUNING_CUSTOM_COUNT"), 0);
        for (int i = 0; i < count; i++) {
            // Each slot holds comma-separated MIDI numbers; one that does not parse throws
            // NumberFormatException here, uncaught.
            String[] midis = prefs.getString(getCurrentKey("KEY_TUNER_TUNING_CUSTOM") + i, "").split(",");
            Pitch[] notes = new Pitch[midis.length];
            for (int s = 0; s < midis.length; s++) {
                notes[s] = Pitch.fromMidi(Integer.parseInt(midis[s]));
            }
            // The name is null when no name was stored for the slot.
            tunings.add(new Tuning(prefs.getString(getCurrentKey("KEY_TUNER_TUNING_CUSTOM_NAME") + i, null), notes));
        }
        return tunings;
    }

    public static Instrument getNoteNameStyle(Context context) {
        // The stored value must be an exact constant name, CDEFGAB or SOLFEGE; anything else makes
        // valueOf throw.
        return Instrument.valueOf(prefs(context).getString("KEY_NOTE_NAME_STYLE", Instrument.CDEFGAB.name()));
    }

    public static PitchClass getChordRootNote(Context context) {
        return new PitchClass(prefs(context).getInt("KEY_CHORDS_MODE_ROOT_NOTE", 0));
    }

    public static ChordQuality getChordQuality(Context context) {
        // The stored int indexes ChordQuality.values(), so reordering the constants changes saved
        // choices; 0 picks the first.
        return ChordQuality.values()[prefs(context).getInt("KEY_CHORDS_MODE_CHORD_CHARACTER", 0)];
    }

    public static int getThemeMode(Context context) {
        return prefs(context).getInt("KEY_THEME_MODE", THEME_SYSTEM);
    }

    public static void applyTheme(Application application) {
        int theme = getThemeMode(application);
        // Any code other than day or night, including the default, follows the system.
        AppCompatDelegate.setDefaultNightMode(theme == THEME_DAY ? AppCompatDelegate.MODE_NIGHT_NO
                : theme == THEME_NIGHT ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Rewrites the last-used list to the ordinals that still name a tuning. */
    public static void migratePreferences(Application application) {
        ArrayList<Integer> lastUsed = new ArrayList<>();
        getLastTuning(application, defaultState.key, lastUsed, new ArrayList<>());
        // The cached tuner state is not reloaded here.
        prefs(application).edit().putString(getCurrentKey("KEY_TUNER_TUNING_LAST"), TextUtils.join(",", lastUsed)).commit();
    }
}
