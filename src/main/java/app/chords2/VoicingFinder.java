/*
 * Finds fingerings for a root and quality on a tuning from a prebuilt index of standard-tuning
 * shapes. For other tunings it shifts the root by the difference between the first strings, looks
 * up that root's shapes and relabels them with the requested root and quality.
 */
package app.chords2;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VoicingFinder
{
  /**
   * The twelve roots in rising chromatic order from C.
   */
  public static final PitchClass [] ROOT_NOTES = new PitchClass [] {
    PitchClass.C,
    PitchClass.CSharp,
    PitchClass.D,
    PitchClass.DSharp,
    PitchClass.E,
    PitchClass.F,
    PitchClass.FSharp,
    PitchClass.G,
    PitchClass.GSharp,
    PitchClass.A,
    PitchClass.ASharp,
    PitchClass.B,
  };

  public static HashMap<Integer, ArrayList<Fingering>> findVoicings(Tuning tuning, PitchClass root, ChordQuality quality)
  {
    // Standard tuning returns the index's own map, not a copy.
    if (tuning.equals(Tunings.standardTuning)) {
      return ChordIndex.index.get(new Pair<PitchClass, ChordQuality>(root, quality));
    }

    int delta_base = 0;
    delta_base = Tunings.standardTuning.strings[0].toMidi() - tuning.strings[0].toMidi();

    // bring the offset into the range 0..12
    while (delta_base < 0) delta_base += 12;
    // A first string 3 semitones above standard gives -3, then 9. An offset of exactly 12 stays
    // 12.
    if (delta_base > 12) delta_base %= 12;

    HashMap<Integer, ArrayList<Fingering>> result = new HashMap<Integer,ArrayList<Fingering>>();

    PitchClass rootNote = new PitchClass(root.pitchClass + delta_base);
    HashMap<Integer, ArrayList<Fingering>> baseFingering = ChordIndex.index.get(new Pair<PitchClass,ChordQuality>(rootNote, quality));
    for (Map.Entry<Integer, ArrayList<Fingering>> entry : baseFingering.entrySet())
    {
      ArrayList<Fingering> value = new ArrayList<Fingering>();
      for (Fingering f : entry.getValue())
      {
        // The relabelled fingerings share positions and mutedStrings with the indexed ones, and
        // the map keys are kept.
        value.add(new Fingering(root, quality, f.barre, f.shape, f.positions, f.mutedStrings));
      }
      result.put(entry.getKey(), value);
    }

    return result;
  }
}
