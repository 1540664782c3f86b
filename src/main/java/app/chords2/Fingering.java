/*
 * Holds one chord shape: a root and quality, a list of FingerPosition entries and the 1-based
 * numbers of the muted strings. parse builds an instance from a compact digit string, and fretAt
 * resolves the fret for one string from the positions. toFretString and describe turn those frets
 * into text, while minFret and maxFret feed FingerComparator's ordering. equals and hashCode cover
 * root, quality, muted strings and positions, but not barre or shape.
 */
package app.chords2;

import app.core.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chord fingering: root, quality, finger positions and muted strings.
 */
public final class Fingering
{
  public final int shape;
  public final boolean barre;

  public final PitchClass root;
  public final ChordQuality quality;

  public final List<FingerPosition> positions;
  public final int [] mutedStrings;

  public Fingering(PitchClass root, ChordQuality quality, boolean barre, int shape, List positions_, int [] mutedStrings_)
  {
    this.root = root;
    this.quality = quality;
    this.positions = positions_;
    this.mutedStrings = mutedStrings_;
    this.barre = barre;
    this.shape = shape;
  }

  /**
   * Expects two digit runs joined by a dash, then optional barre parts, each after a further dash.
   * parts[1] must exist and parts[0] must be at least as long as it. Each character used must be
   * one digit, or Integer.valueOf throws NumberFormatException.
   */
  public static Fingering parse(PitchClass root, ChordQuality quality, int[] muted, String posStr)
  {
    String[] parts = posStr.split("-");
    String pos = parts[0];
    String fingers = parts[1];
    // The count of finger digits numbers the entries from the far end: index 0 maps to this count
    // and the last index maps to 1.
    int maxFret = fingers.length();

    ArrayList<FingerPosition> fps = new ArrayList<FingerPosition>();
    for (int i = 0; i < fingers.length(); )
    {
      int p = i + 1;
      int f = Integer.valueOf(fingers.substring(i, p));
      // A zero finger digit adds no entry. Tracing "0210-0021": maxFret is 4, index 2 gives new
      // FingerPosition(2, 2, 1) and index 3 gives new FingerPosition(1, 1, 0).
      if (f != 0)
      {
        int s = Integer.valueOf(pos.substring(i, p));

        fps.add(new FingerPosition(f, maxFret - i, s));
      }
      i = p;
    }

    for (int i = 2; i < parts.length; ++i)
    {
      // Each barre part is read at fixed offsets. Character 0 is skipped, and characters 1 to 5
      // give string, start, start finger, end and end finger, so the part needs at least six
      // characters.
      String barre = parts[i];

      int s = Integer.valueOf(barre.substring(1, 1+1));
      int start = Integer.valueOf(barre.substring(2, 2+1));
      int start_finger = Integer.valueOf(barre.substring(3, 3+1));
      int end = Integer.valueOf(barre.substring(4, 4+1));
      int end_finger = Integer.valueOf(barre.substring(5, 5+1));
      
      fps.add(new FingerPosition(s, start, start_finger, end, end_finger));
    }

    // Parsed fingerings are flagged non-barre with shape 1 even when barre parts were added.
    return new Fingering(root, quality, false, 1, fps, muted);
  }

  /** Returns textual description of a fingering */
  public String describe()
  {
    String s = SpelledNote.fromSemitone(root.pitchClass) + " " + quality;
    return s + " " + toFretString();
  }

  /**
   * Returns the frets of strings 4 down to 1 joined by dashes, X for a muted string
   */
  public String toFretString()
  {
    ViewUtils.validate(1);
    // Indices 3 down to 0 each get a trailing dash, which the final substring drops. Frets 3, 2,
    // 0, 0 read "3-2-0-0", and a muted index prints X.
    String res = "";
    for (int i = 3; i >= 0; --i)
    {
      int fretFor = fretAt(i);
      if (fretFor == -1)
      {
        res += "X";
      }
      else
      {
        res += fretFor;
      }
      res += "-";
    }

    return res.substring(0, res.length() - 1);
  }
  
  /**
   * Returns the fret played on a string (0-based), or -1 if the string is muted
   */
  public int fretAt(int string)
  {
    // mutedStrings holds 1-based numbers while the argument is 0-based, hence the s-1. A muted
    // string returns -1 before any position is examined.
    for (int s : mutedStrings)
    {
      if (s-1 == string) return -1;
    }

    int fret = 0;

    // Each position's startFret..endFret range is compared against this 1-based number.
    string+=1; // change base to do comparisons against

    for (FingerPosition p : positions)
    {
      int f = 0;

      // A barre's start takes lowFinger and every other covered string takes highFinger. With
      // start 1, end 4, lowFinger 2 and highFinger 5, index 0 yields 2 and index 2 yields 5. The
      // largest value wins, so an uncovered string reads 0.
      if (p.startFret <= string && p.endFret >= string)
      {
        boolean barre = p.startFret != p.endFret;

        f = (barre && p.startFret != string) ? p.highFinger : p.lowFinger;
      }
      
      fret = Math.max(fret, f);
    }

    return fret;
  }

  public int minFret()
  {
    // An empty list returns 0. Otherwise 100 seeds the minimum and is replaced by any smaller
    // finger value.
    if (positions.size() == 0) return 0;

    int fret = 100;

    for (FingerPosition p : positions)
    {
      fret = Math.min(fret, p.lowFinger);
      fret = Math.min(fret, p.highFinger);
    }
    return fret;
  }

  public int maxFret()
  {
    int fret = 0;

    for (FingerPosition p : positions)
    {
      fret = Math.max(fret, p.lowFinger);
      fret = Math.max(fret, p.highFinger);
    }
    return fret;
  }

  @Override
  public String toString()
  {
    return SpelledNote.fromSemitone(root.pitchClass) + " " + quality;
  }

  public static final class FingerPosition
  {
    public final int startFret;
    public final int endFret;
    public final int lowFinger;
    public final int highFinger;
    public final int string;

    public FingerPosition(int string, int fret, int finger)
    {
      this.string = string;
      this.startFret = fret;
      this.endFret = fret;
      this.lowFinger = finger;
      this.highFinger = finger;
    }

    /**
     * Normalises the span so startFret is never greater than endFret, moving each finger value
     * with its end. When start equals end the else branch swaps the fingers: (s, 3, 1, 3, 2)
     * stores lowFinger 2 and highFinger 1.
     */
    public FingerPosition(int string, int start, int startFinger, int end, int endFinger)
    {
      this.string = string;

      if (start < end)
      {
        this.startFret = start;
        this.lowFinger = startFinger;
        this.endFret = end;
        this.highFinger = endFinger;
      }
      else
      {
        this.startFret = end;
        this.lowFinger = endFinger;
        this.endFret = start;
        this.highFinger = startFinger;
      }
    }

    @Override
    public boolean equals(Object o)
    {
      if (o instanceof FingerPosition)
      {
        FingerPosition c = (FingerPosition) o;
        if (c.string != this.string) return false;
        if (c.startFret != this.startFret) return false;
        if (c.endFret != this.endFret) return false;
        if (c.lowFinger!= this.lowFinger) return false;
        if (c.highFinger!= this.highFinger) return false;
        return true;
      }
      return false;
    }

    @Override
    public int hashCode()
    {
      // Sums the five fields, so equal entries hash alike. Entries whose values merely trade
      // places collide.
      int result = 0;

      result += string;
      result += startFret;
      result += endFret;
      result += lowFinger;
      result += highFinger;

      return new Integer(result).hashCode();
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof Fingering)
    {
      Fingering f = (Fingering) obj;
      // barre and shape are not compared. Muted strings and positions are compared in order, so
      // the same entries listed differently are unequal.
      if (f.root.pitchClass != this.root.pitchClass) return false;
      if (!f.quality.equals(this.quality)) return false;
      if (f.mutedStrings.length != this.mutedStrings.length) return false;
      for (int i = 0; i < this.mutedStrings.length; ++i)
      {
        if (f.mutedStrings[i] != this.mutedStrings[i]) return false;
      }
      if (!f.positions.equals(this.positions)) return false;

      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same fields equals checks: the positions hash, root number, quality name and
    // muted-string text.
    StringBuilder builder = new StringBuilder();
    builder.append(positions.hashCode());

    builder.append(root.pitchClass);
    builder.append(quality);
    builder.append(Arrays.toString(mutedStrings));

    return builder.toString().hashCode();
  }
}
