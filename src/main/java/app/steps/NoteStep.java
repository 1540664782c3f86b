/*
 * Converts between semitones 0 to 11, diatonic step codes and letters, using two lookup tables and
 * a letter string.
 */
package app.steps;

/**
 * Diatonic steps are stored as codes 1 to 7 for C, D, E, F, G, A and B.
 */
public final class NoteStep {

    /**
     * Indexed by semitone: 6 (F sharp) gives 4, F; values outside 0 to 11 throw.
     */
    private static final int[] STEP_OF_SEMITONE = {1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
    /**
     * Indexed by step code minus one: step 5, G, gives 7.
     */
    private static final int[] SEMITONE_OF_STEP = {0, 2, 4, 5, 7, 9, 11};
    private static final String LETTERS = "CDEFGAB";

    /** A black key takes the step below it, so 1 (C sharp) gives C. */
    public static int fromSemitone(int semitone) {
        return STEP_OF_SEMITONE[semitone];
    }

    public static int semitone(int step) {
        return SEMITONE_OF_STEP[step - 1];
    }

    public static String letter(int step) {
        return String.valueOf(LETTERS.charAt(step - 1));
    }
}
