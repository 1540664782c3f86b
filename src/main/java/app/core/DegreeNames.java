/*
 * Maps a degree code to its upper-case name at index code minus one: 5 gives FIFTH, and codes
 * outside 1 to 11 throw.
 */
package app.core;

/**
 * Names of interval degree codes, 1 (unison) to 11 (eleventh).
 */
public final class DegreeNames {

    private static final String[] NAMES = {"UNISON", "SECOND", "THIRD", "FOURTH", "FIFTH", "SIXTH", "SEVENTH",
            "OCTAVE", "NINTH", "TENTH", "ELEVENTH"};

    public static String name(int degree) {
        return NAMES[degree - 1];
    }
}
