/*
 * Turns the distance between a semitone and a diatonic step's natural pitch into an accidental
 * code, and turns codes into symbols.
 */
package app.accidentals;

import app.steps.NoteStep;

/**
 * Alteration codes: 0 none, 1 double flat, 2 flat, 3 natural, 4 sharp, 5 double sharp.
 */
public final class Accidental {

    private static final String[] SYMBOLS = {"", "bb", "b", "", "#", "##"};

    /** The alteration that turns the step into the semitone; an unaltered step gives 0. */
    public static int forSemitone(int step, int semitone) {
        int difference = semitone - NoteStep.semitone(step);
        // C (step 1, semitone 0) to semitone 1 gives 1 + 3 = 4, a sharp.
        return difference == 0 ? 0 : difference + 3;
    }

    public static String symbol(int alter) {
        return SYMBOLS[alter];
    }
}
