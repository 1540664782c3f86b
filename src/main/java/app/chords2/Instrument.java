/*
 * Enum of note-name styles, chosen in TuningPrefs by the stored constant name.
 */
package app.chords2;

import java.util.Arrays;
import java.util.List;

/**
 * The style in which note names are shown: letter names or solfège.
 */
public enum Instrument {
    CDEFGAB("C", "D", "E", "F", "G", "A", "B"),
    SOLFEGE("Do", "Re", "Mi", "Fa", "Sol", "La", "Si");

    /** One name per diatonic step, in step order from C. */
    public final List<String> stepNames;

    Instrument(String... stepNames) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove
        // throws.
        this.stepNames = Arrays.asList(stepNames);
    }
}
