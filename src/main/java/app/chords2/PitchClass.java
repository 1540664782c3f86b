/*
 * Represents a note without octave as an int, with one shared constant per semitone from C to B.
 * Equality and hashing use only that int, so separate instances work as map keys, as in
 * ChordIndex's (root, quality) pairs.
 */
package app.chords2;

import app.accidentals.Accidental;
import app.util.EnumOrdinals;

/**
 * A pitch class (note without octave), 0-11.
 */
public final class PitchClass {

    // standard diatonic/chromatic pitch classes for convenience
    public static final PitchClass C  = new PitchClass(0);
    public static final PitchClass CSharp = new PitchClass(1);
    public static final PitchClass D  = new PitchClass(2);
    public static final PitchClass DSharp = new PitchClass(3);
    public static final PitchClass E  = new PitchClass(4);
    public static final PitchClass F  = new PitchClass(5);
    public static final PitchClass FSharp = new PitchClass(6);
    public static final PitchClass G  = new PitchClass(7);
    public static final PitchClass GSharp = new PitchClass(8);
    public static final PitchClass A  = new PitchClass(9);
    public static final PitchClass ASharp = new PitchClass(10);
    public static final PitchClass B  = new PitchClass(11);

    public final int pitchClass;

    public PitchClass(int pitchClass) {
        // Reduction keeps Java's remainder sign: 14 becomes 2, but -1 stays -1 and so is not equal
        // to B.
        this.pitchClass =  pitchClass%12;
    }

    /** Spell this pitch class using the given instrument's letter names. */
    public final String[] spell(Instrument instrument) {
        SpelledNote sn = SpelledNote.fromSemitone(pitchClass);
        // The third slot is always null.
        return new String[] { instrument.stepNames.get(EnumOrdinals.ordinal(sn.step)), Accidental.symbol(sn.alter), null };
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof PitchClass) {
            return ((PitchClass)other).pitchClass == pitchClass;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the decimal text of the number, so equal pitch classes hash alike.
        return ("" + pitchClass).hashCode();
    }

    @Override
    public final String toString() {
        return SpelledNote.fromSemitone(pitchClass).toString();
    }
}
