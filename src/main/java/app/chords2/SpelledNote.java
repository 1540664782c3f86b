package app.chords2;

import app.accidentals.Accidental;
import app.steps.NoteStep;

/**
 * Note spelling as a diatonic step plus an alteration.
 *
 * Stores step and alter as two integers, then builds the string on demand.
 */
public final class SpelledNote {

    public final int step;
    public final int alter;

    public SpelledNote(int step, int alter) {
        this.step = step;
        this.alter = alter;
    }

    /**
     * Java's % keeps the sign: 14 gives 2, but -1 stays -1 and reaches the step and alteration
     * lookups as a negative class.
     */
    public static SpelledNote fromSemitone(int semitone) {
        int sc = semitone % 12;
        int step = NoteStep.fromSemitone(sc);
        int alter = Accidental.forSemitone(step, sc);
        return new SpelledNote(step, alter);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof SpelledNote) {
            SpelledNote o = (SpelledNote) other;
            return o.alter == alter && o.step == step;
        }
        return false;
    }

    /**
     * Built from the same step and alteration that equals compares, so equal notes always hash
     * alike.
     */
    @Override
    public final int hashCode() {
        return (NoteStep.letter(step) + Accidental.symbol(alter)).hashCode();
    }

    @Override
    public final String toString() {
        return NoteStep.letter(step).concat(Accidental.symbol(alter));
    }
}
