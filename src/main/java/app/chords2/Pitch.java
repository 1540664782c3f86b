/*
 * Represents a pitch as a spelled note (step and alteration code) plus an octave, converting to
 * and from MIDI numbers and to text. fromMidi splits a MIDI number into an octave and a spelled
 * note through NoteStep and Accidental. toMidi rebuilds the number from the step's semitone and an
 * alteration offset.
 */
package app.chords2;

import app.accidentals.Accidental;
import app.steps.NoteStep;
import app.util.EnumOrdinals;

import java.io.Serializable;

/**
 * Pitch spelled in a way a human would read it, including alterations plus octave
 */
public final class Pitch implements Serializable
{
  public final SpelledNote pitchClass;
  public final int octave;

  public Pitch(int step, int octave, int alter)
  {
    pitchClass = new SpelledNote(step, alter);
    this.octave = octave;
  }

  public static Pitch fromMidi(int midi)
  {
    int s = midi%12;
    int step = NoteStep.fromSemitone(s);
    int alter = Accidental.forSemitone(step, s);

    // Integer division puts MIDI 60 in octave 4 and 59 in octave 3, since 60/12 is 5 and 59/12 is
    // 4.
    int octave = midi/12 - 1;

    return new Pitch(step, octave, alter);
  }

  public int toMidi()
  {
    // 12*(octave+1) is 60 for octave 4, to which the step's semitone from NoteStep is added.
    int octave_num = 12 * (octave + 1) + NoteStep.semitone(pitchClass.step);

    int alt = 0;
    // Codes 0 and 3 add nothing, 1 and 2 lower by two and one, and 4 and 5 raise by one and two.
    // Any other code throws. With octave 4 and code 4, the result is 61 plus the step's semitone.
    switch (pitchClass.alter)
    {
      case 0:
        break;
      case 1:
        alt = -2;
        break;
      case 2:
        alt = -1;
        break;
      case 3:
        break;
      case 4:
        alt = 1;
        break;
      case 5:
        alt = 2;
        break;
      default:
        throw new RuntimeException();
    }
    octave_num += alt;

    return octave_num;
  }

  public String[] getNameParts(Instrument instrument)
  {
    // A null instrument falls back to Instrument.CDEFGAB. The three parts are step name,
    // accidental symbol and octave text.
    if (instrument == null) instrument = Instrument.CDEFGAB;
    return new String[]
    {
            instrument.stepNames.get(EnumOrdinals.ordinal(pitchClass.step)),
            Accidental.symbol(pitchClass.alter),
            String.valueOf(octave)
    };
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof Pitch)
    {
      Pitch p = (Pitch) o;

      if (!p.pitchClass.equals(this.pitchClass)) return false;
      if (p.octave != this.octave) return false;

      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same two fields equals compares.
    StringBuilder result = new StringBuilder();
    result.append(pitchClass.hashCode());
    result.append(octave);

    return result.toString().hashCode();
  }

  @Override
  public String toString()
  {
    // The accidental symbol follows the octave and is added only for a nonzero alteration code.
    String result = NoteStep.letter(pitchClass.step) + octave;
    if (pitchClass.alter != 0)
    {
      result += Accidental.symbol(pitchClass.alter);
    }

    return result;
  }

  public static final Pitch C3 = new Pitch(1, 3, 0);
  public static final Pitch D3 = new Pitch(2, 3, 0);
  public static final Pitch E4 = new Pitch(3, 4, 0);
  public static final Pitch G2 = new Pitch(5, 2, 0);
  public static final Pitch A4 = new Pitch(6, 4, 0);
  public static final Pitch D4 = new Pitch(2, 4, 0);
  public static final Pitch D5 = new Pitch(2, 5, 0);
  public static final Pitch C4 = new Pitch(1, 4, 0);
  public static final Pitch G4 = new Pitch(5, 4, 0);
  public static final Pitch G3 = new Pitch(5, 3, 0);
  public static final Pitch E5 = new Pitch(3, 5, 0);
  public static final Pitch A5 = new Pitch(6, 5, 0);
  public static final Pitch A3 = new Pitch(6, 3, 0);
}
