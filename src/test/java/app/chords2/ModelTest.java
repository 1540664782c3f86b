/*
 * Robolectric tests of the chord model: pitch spelling from MIDI numbers in letter and solfege
 * styles, interval sizes, voicing lookup for standard and other tunings, and reading stored tuning
 * preferences. setUp clears the cached tuning state, so each test reads back only the preferences
 * it writes itself.
 */
package app.chords2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;

import app.tuner.settings.TuningPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notes, intervals, chords and the stored tunings that every screen reads. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TuningPrefs.currentState = null;
    }

    @Test
    public void midiNotesAreSpelledInBothNameStyles() {
        // MIDI 69 is A4. MIDI 70 is A#4, split into letter, accidental and octave.
        assertEquals("A4", Pitch.fromMidi(69).toString());
        assertEquals(Pitch.A4, Pitch.fromMidi(69));
        assertEquals(69, Pitch.A4.toMidi());
        assertArrayEquals(new String[] {"A", "#", "4"}, Pitch.fromMidi(70).getNameParts(Instrument.CDEFGAB));
        assertArrayEquals(new String[] {"La", "#", "4"}, Pitch.fromMidi(70).getNameParts(Instrument.SOLFEGE));
        // Pitch classes wrap modulo 12: 13 is 1, which is C#.
        assertEquals("C#", new PitchClass(13).toString());
        assertEquals("G3-D4-A4-E5", Tunings.standardTuning.format(null));
    }

    @Test
    public void everyChordIntervalHasItsSemitones() {
        // Calls getSemitones on every interval of every quality, so any interval without a size
        // fails the test.
        for (ChordQuality quality : ChordQuality.values()) {
            for (Interval interval : quality.intervals) {
                interval.getSemitones();
            }
        }
        assertEquals(4, Interval.MAJOR_THIRD.getSemitones());
        assertEquals(3, Interval.MINOR_THIRD.getSemitones());
        assertEquals(6, Interval.DIMINISHED_FIFTH.getSemitones());
        assertEquals(10, Interval.MINOR_SEVENTH.getSemitones());
        // Compound intervals count the octave: a ninth is 12 + 2 = 14 and an eleventh is 12 + 5 =
        // 17.
        assertEquals(14, Interval.NINTH.getSemitones());
        assertEquals(17, Interval.ELEVENTH.getSemitones());
        assertEquals("major third", Interval.MAJOR_THIRD.getName());
        assertEquals(" fifth", Interval.PERFECT_FIFTH.getName());
    }

    @Test
    public void chordIndexHasVoicingsForStandardAndMovedTunings() {
        Fingering cMajor = VoicingFinder.findVoicings(Tunings.standardTuning, PitchClass.C, ChordQuality.MAJ).get(0).get(0);
        assertEquals("C MAJ 0-2-3-0", cMajor.describe());
        // A tuning other than standard gets the shapes moved to its own root.
        Fingering moved = VoicingFinder.findVoicings(Tunings.tunings.get(3), PitchClass.D, ChordQuality.MIN7).get(0).get(0);
        assertEquals(PitchClass.D, moved.root);
        // B m7b5 must yield at least one voicing in its first group.
        assertFalse(VoicingFinder.findVoicings(Tunings.standardTuning, PitchClass.B, ChordQuality.MIN7B5).get(0).isEmpty());
    }

    @Test
    public void withNoKnownStoredTuningStandardIsUsed() {
        // The stored value names no known tuning. Standard comes back, nothing is listed as last
        // used, and all four built-in tunings, 0 to 3, are offered as others.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KEY_TUNER_TUNING_LAST", "7,x,1001").commit();
        List<Integer> lastUsed = new ArrayList<>();
        List<Integer> others = new ArrayList<>();
        assertSame(Tunings.standardTuning, TuningPrefs.getLastTuning(context, 1, lastUsed, others));
        assertEquals(Arrays.asList(), lastUsed);
        assertEquals(Arrays.asList(0, 1, 2, 3), others);
    }

    @Test
    public void unnamedCustomTuningShowsTheDefaultName() {
        // One custom tuning is stored without a name, so its display name falls back to the
        // default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("KEY_TUNER_TUNING_CUSTOM_COUNT", 1)
                .putString("KEY_TUNER_TUNING_CUSTOM0", "55,62,69,76").putString("KEY_TUNER_TUNING_LAST", "1000").commit();
        Tuning custom = TuningPrefs.getLastTuning(context, 1, new ArrayList<>(), new ArrayList<>());
        assertEquals("Custom tuning", custom.getDisplayName(context));
    }
}
