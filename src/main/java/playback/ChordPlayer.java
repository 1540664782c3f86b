/*
 * Plays a chord by scheduling one note per sounded string on a shared executor, each note a fixed
 * delay after the one before. The tuning comes from the last saved tuning preferences. Each note's
 * MIDI number is its open string's MIDI number plus the fret, and SoundPoolPlayer plays it.
 */
package playback;

import android.content.Context;

import app.chords2.Fingering;
import app.chords2.Tuning;
import app.sound.SoundPoolPlayer;
import app.tuner.settings.TuningPrefs;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Strums a fingering in the last used tuning, from the lowest string (4) to the highest (1).
 */
public final class ChordPlayer {

    /**
     * A single thread serves every strum, so the notes of overlapping strums run one after
     * another, never in parallel.
     */
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /** Time between two strings of the strum. */
    public static final long STRUM_DELAY_MS = 40;

    public static void play(Context context, Fingering fingering) {
        Tuning tuning = TuningPrefs.getLastTuning(context, TuningPrefs.defaultState.key, new ArrayList<>(), new ArrayList<>());
        SoundPoolPlayer player = SoundPoolPlayer.Companion.getInstance(context.getApplicationContext());
        long delay = 0;
        // Strings count down from tuning.strings.length to 1. With four strings, string 4 reads
        // fretAt(3) and tuning.strings[0], and string 1 reads fretAt(0) and tuning.strings[3].
        for (int string = tuning.strings.length; string >= 1; string--) {
            int fret = fingering.fretAt(string - 1);
            // A fret of -1 is a muted string. It adds no delay, so with string 3 muted the other
            // strings sound at 0, 40 and 80 ms.
            if (fret == -1) {
                continue;
            }
            // For example, an open string of MIDI 55 at fret 2 plays note 57.
            int midi = tuning.strings[tuning.strings.length - string].toMidi() + fret;
            executor.schedule(() -> player.play(midi), delay, TimeUnit.MILLISECONDS);
            delay += STRUM_DELAY_MS;
        }
    }
}
