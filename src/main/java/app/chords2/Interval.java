/*
 * Represents a chord interval as a degree number plus a quality code, with named constants for the
 * intervals ChordQuality uses. getName builds a label from both codes. getSemitones turns the pair
 * into semitones through ordinal lookups, an octave offset and a quality adjustment.
 */
package app.chords2;

import app.core.DegreeNames;
import app.core.FrameAdapter;
import app.util.EnumOrdinals;

import java.io.Serializable;
import java.util.Locale;

public final class Interval implements Serializable
{
  public static final Interval SECOND = new Interval(2, 7);
  public static final Interval MINOR_THIRD = new Interval(3, 5);
  public static final Interval MAJOR_THIRD = new Interval(3, 7);
  public static final Interval FOURTH = new Interval(4, 6);
  public static final Interval DIMINISHED_FIFTH = new Interval(5, 4);
  public static final Interval PERFECT_FIFTH = new Interval(5, 6);
  public static final Interval AUGMENTED_FIFTH = new Interval(5, 8);
  public static final Interval SIXTH = new Interval(6, 7);
  public static final Interval MINOR_SEVENTH = new Interval(7, 5);
  public static final Interval MAJOR_SEVENTH = new Interval(7, 7);
  public static final Interval MINOR_NINTH = new Interval(9, 5);
  public static final Interval NINTH = new Interval(9, 7);
  public static final Interval AUGMENTED_NINTH = new Interval(9, 8);
  public static final Interval ELEVENTH = new Interval(11, 6);

  // quality code; 6 is left out of the name
  public final int quality;

  public final int degree;

  /**
   * The constructor always sets 3, so weight never separates two intervals in equals.
   */
  public final int weight;

  public Interval(int degree, int quality)
  {
    this.degree = degree;
    this.quality = quality;
    this.weight = 3;
  }

  public String getName()
  {
    // A quality code of 6 gives an empty prefix, so the result starts with a space before the
    // degree name. Underscores become spaces, and both parts are lowercased in the default locale.
    return (quality != 6 ? FrameAdapter.intervalQualityName(quality).toLowerCase(Locale.getDefault()).replace('_', ' ') : "") + " " +
            DegreeNames.name(degree).toLowerCase(Locale.getDefault());
  }

  public int getSemitones()
  {
    int steps = 0;
    // Maps the degree's ordinal modulo 7 onto steps 1 to 7, so degrees seven apart share a step;
    // the octave comes from the quotient below.
    switch (EnumOrdinals.ordinal(degree) % 7)
    {
      case 0: steps = 1; break; // C
      case 1: steps = 2; break; // D
      case 2: steps = 3; break; // E
      case 3: steps = 4; break; // F
      case 4: steps = 5; break; // G
      case 5: steps = 6; break; // A
      case 6: steps = 7; break; // B
    }
    
    int toneSteps = 0;

    // Looks up a semitone count by the ordinal of steps; an ordinal with no case leaves toneSteps
    // at 0.
    switch (EnumOrdinals.ordinal(steps))
    {
      case 0: toneSteps = 0; break; // zero
      case 6: toneSteps = 11; break; // B
      case 2: toneSteps = 4; break; // E
      case 4: toneSteps = 7; break; // G
      case 3: toneSteps = 5; break; // F
      case 1: toneSteps = 2; break; // D
      case 5: toneSteps = 9; break; // A
    }

    // Adds 12 for each full group of seven in the degree's ordinal, so an ordinal of 8 gives base
    // 12.
    int base = (EnumOrdinals.ordinal(degree) / 7) * 12;
    toneSteps += base;

    // For steps 1, 4 and 5, quality ordinal 5 leaves the count unaltered and each lower ordinal
    // down to 0 removes one more semitone. For the other steps, 6 is unaltered and 4 removes one.
    // In both tables 7 to 10 add 1 to 4, and an ordinal with no case throws a RuntimeException
    // naming the interval.
    switch (steps)
    {
      case 1: case 4: case 5:
        // unison, fourth and fifth
        switch (EnumOrdinals.ordinal(quality))
        {
          case 5: return toneSteps;
          case 3: return toneSteps - 1;
          case 2: return toneSteps - 2;
          case 1: return toneSteps - 3;
          case 0: return toneSteps - 4;

          case 7: return toneSteps + 1;
          case 8: return toneSteps + 2;
          case 9: return toneSteps + 3;
          case 10: return toneSteps + 4;

          default:
            throw new RuntimeException("wrong interval " + getName());
        }
      default:
        // seconds, thirds, sixths and sevenths
        switch (EnumOrdinals.ordinal(quality))
        {
          case 6: return toneSteps;
          case 4: return toneSteps - 1;
          case 3: return toneSteps  - 2;
          case 2: return toneSteps - 3;
          case 1: return toneSteps - 4;
          case 0: return toneSteps - 5;

          case 7: return toneSteps + 1;
          case 8: return toneSteps + 2;
          case 9: return toneSteps + 3;
          case 10: return toneSteps + 4;

          default:
            throw new RuntimeException("wrong interval " + getName());
        }
    }
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof Interval)
    {
      Interval i = (Interval) o;
      if (i.quality != this.quality) return false;
      if (i.degree != this.degree) return false;
      if (i.weight != this.weight) return false;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int result = 0;

    // Sums the ordinals of the fields equals compares, so equal intervals hash alike.
    result += EnumOrdinals.ordinal(quality);
    result += EnumOrdinals.ordinal(degree);
    result += EnumOrdinals.ordinal(weight);

    return Integer.valueOf(result).hashCode();
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
