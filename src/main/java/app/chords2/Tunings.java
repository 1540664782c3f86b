/*
 * Builds at class load a list of four named four-string tunings, each giving its open-string
 * pitches in rising order; standardTuning is created first, so the static block can store that
 * same object at index 0.
 */
package app.chords2;

import java.util.ArrayList;

/** A table of tunings. */
public final class Tunings {
    public static final ArrayList<Tuning> tunings = new ArrayList<Tuning>();
    public static final Tuning standardTuning = new Tuning("Standard tuning", new Pitch[] {
        Pitch.G3, Pitch.D4, Pitch.A4, Pitch.E5});
    static {
        tunings.add(standardTuning);
        tunings.add(new Tuning("Piccolo/sopranino", new Pitch[] {Pitch.C4, Pitch.G4, Pitch.D5, Pitch.A5}));
        tunings.add(new Tuning("Tenor/alto", new Pitch[] {
                Pitch.C3, Pitch.G3, Pitch.D4,
                Pitch.A4
        }));
        tunings.add(new Tuning("Octave/mandola", new Pitch[] {Pitch.G2, Pitch.D3, Pitch.A3, Pitch.E4}));
    }
}
