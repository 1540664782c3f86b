/*
 * Maps each chord quality to a display name, a suffix and the intervals above the root that build
 * the chord. The root itself is never listed, so a triad carries two intervals and the largest
 * chords carry five, always in rising degree order. The constants refer to the shared Interval
 * instances through the static import.
 */
package app.chords2;

import static app.chords2.Interval.*;

/**
 * Quality of a chord.
 */
public enum ChordQuality
{
  /**
   * MAJ has an empty suffix, so a major chord symbol is the root alone, and its display name
   * differs from its suffix.
   */
  MAJ       ("major", "", MAJOR_THIRD, PERFECT_FIFTH),
  MIN       ("minor", "m", MINOR_THIRD, PERFECT_FIFTH),
  DIM       ("m(b5)", "m(b5)", MINOR_THIRD, DIMINISHED_FIFTH),
  AUG       ("+", "+", MAJOR_THIRD, AUGMENTED_FIFTH),
  DOM7      ("7", "7", MAJOR_THIRD, PERFECT_FIFTH, MINOR_SEVENTH),
  MIN7      ("m7", "m7", MINOR_THIRD, PERFECT_FIFTH, MINOR_SEVENTH),
  MAJ7      ("maj7", "maj7", MAJOR_THIRD, PERFECT_FIFTH, MAJOR_SEVENTH),
  MIN7B5    ("m7b5", "m7b5", MINOR_THIRD, DIMINISHED_FIFTH, MINOR_SEVENTH),
  /**
   * No named constant exists for this seventh, so an Interval with degree 7 and quality code 4 is
   * built here. It equals any other Interval(7, 4) because Interval.equals compares degree,
   * quality and weight.
   */
  DIM7      ("dim7", "dim7", MINOR_THIRD, DIMINISHED_FIFTH, new Interval(7, 4)),
  DOM9      ("9", "9", MAJOR_THIRD, PERFECT_FIFTH, MINOR_SEVENTH, NINTH),
  MAJ6      ("6", "6", MAJOR_THIRD, PERFECT_FIFTH, SIXTH),
  MIN6      ("m6", "m6", MINOR_THIRD, PERFECT_FIFTH, SIXTH),
  MIN9      ("m9", "m9", MINOR_THIRD, PERFECT_FIFTH, MINOR_SEVENTH, NINTH),
  DOM11     ("11", "11", MAJOR_THIRD, PERFECT_FIFTH, MINOR_SEVENTH, NINTH, ELEVENTH),
  DOM7A5    ("7+5", "7+5", MAJOR_THIRD, AUGMENTED_FIFTH, MINOR_SEVENTH),
  DOM7B5    ("7b5", "7b5", MAJOR_THIRD, DIMINISHED_FIFTH, MINOR_SEVENTH),
  SUS2      ("sus2", "sus2", SECOND, PERFECT_FIFTH),
  SUS4      ("sus4", "sus4", FOURTH, PERFECT_FIFTH),
  /**
   * The suffixes of the three add chords start with a space that their display names lack.
   */
  ADD9      ("add9", " add9", MAJOR_THIRD, PERFECT_FIFTH, NINTH),
  ADDB9     ("add(b9)", " add(b9)", MAJOR_THIRD, PERFECT_FIFTH, MINOR_NINTH),
  ADDA9     ("add(#9)", " add(#9)", MAJOR_THIRD, PERFECT_FIFTH, AUGMENTED_NINTH),
  MAJ69     ("6/9", "6/9", MAJOR_THIRD, PERFECT_FIFTH, SIXTH, NINTH),
  MAJ7B5    ("maj7(b5)", "maj7(b5)", MAJOR_THIRD, DIMINISHED_FIFTH, MAJOR_SEVENTH),
  MAJ7A5    ("maj7(#5)", "maj7(#5)", MAJOR_THIRD, AUGMENTED_FIFTH, MAJOR_SEVENTH),
  MAJ9      ("maj9", "maj9", MAJOR_THIRD, PERFECT_FIFTH, MAJOR_SEVENTH, NINTH),
  MAJ769    ("maj7(6/9)", "maj7(6/9)", MAJOR_THIRD, PERFECT_FIFTH, SIXTH, MAJOR_SEVENTH, NINTH),
  MAJ11     ("maj11", "maj11", MAJOR_THIRD, PERFECT_FIFTH, MAJOR_SEVENTH, NINTH, ELEVENTH),

  /**
   * The minor-family constants below keep the same layout: third, fifth, then any sixth, seventh
   * or extensions in rising order.
   */
  MINADD9   ("m(add9)", "m(add9)", MINOR_THIRD, PERFECT_FIFTH, NINTH),
  MIN7A5    ("m7(#5)", "m7(#5)", MINOR_THIRD, AUGMENTED_FIFTH, MINOR_SEVENTH),
  MINMAJ7   ("m maj7", "m maj7", MINOR_THIRD, PERFECT_FIFTH, MAJOR_SEVENTH),
  MINMAJ79  ("m maj7/9", "m maj7/9", MINOR_THIRD, PERFECT_FIFTH, MAJOR_SEVENTH, NINTH),
  MIN11     ("m11", "m11", MINOR_THIRD, PERFECT_FIFTH, MINOR_SEVENTH, NINTH, ELEVENTH),
;

  public final String displayName;
  public final String suffix;
  public final Interval[] intervals;

  /**
   * The varargs array is stored as given, without a copy, in a public final field. The reference
   * cannot change, but its elements can, and every user of a constant sees the same array, so
   * callers must treat it as read-only.
   */
  private ChordQuality(String displayName, String suffix, Interval... intervals)
  {
    this.intervals = intervals;
    this.displayName = displayName;
    this.suffix = suffix;
  }
}
