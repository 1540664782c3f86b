/*
 * At class load, builds a read-only map from each MIDI note 43 to 92, fifty notes in all, to its
 * note_MIDI raw resource id, found by reflection on R.raw. For example, MIDI 60 maps to
 * R.raw.note_60.
 */
package sounds;

import com.calrilia.mandolintuner.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The tone files in res/raw, named note_MIDI, by MIDI note.
 */
public final class SoundFiles {

    /** From G2, the lowest open string of any tuning, to the highest fretted note of the chord table. */
    public static final int LOWEST_MIDI = 43;
    public static final int HIGHEST_MIDI = 92;

    public static final Map<Integer, Integer> soundResIds;

    static {
        HashMap<Integer, Integer> ids = new HashMap<>();
        for (int midi = LOWEST_MIDI; midi <= HIGHEST_MIDI; midi++) {
            try {
                ids.put(midi, R.raw.class.getField("note_" + midi).getInt(null));
            } catch (ReflectiveOperationException missing) {
                // Any gap in the range fails class initialisation, so a missing file shows up on
                // the first use of SoundFiles rather than at play time.
                throw new IllegalStateException("No tone file for MIDI " + midi, missing);
            }
        }
        soundResIds = Collections.unmodifiableMap(ids);
    }
}
