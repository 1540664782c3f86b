package app.chords2;

import java.util.Comparator;

/**
 * Orders fingerings: non-barre first, then by shape, then by lowest and highest fret.
 */
public final class FingerComparator implements Comparator
{
  @Override
  public int compare(Object o1, Object o2)
  {
    // This is a raw Comparator, so any argument that is not a Fingering throws ClassCastException.
    Fingering a = (Fingering) o1;
    Fingering b = (Fingering) o2;

    int result = 0;

    // prefer non-barre chords
    if (result == 0)
    {
      // Boolean.compareTo orders false before true, so a non-barre fingering sorts first.
      result = Boolean.valueOf(a.barre).compareTo(Boolean.valueOf(b.barre));
    }

    // shape 2 sorts after other shapes
    if (result == 0)
    {
      result = a.shape == b.shape ? 0 : (a.shape == 2) ? 1 : -1;
    }

    // prefer lower position
    if (result == 0)
    {
      int min_a = a.minFret();
      int min_b = b.minFret();
      result = min_a == min_b ? 0 : (min_a > min_b) ? 1 : -1;
    }

    // prefer lower highest fret
    if (result == 0)
    {
      int max_a = a.maxFret();
      int max_b = b.maxFret();
      result = (max_a == max_b) ? 0 : (max_a > max_b) ? 1 : -1;
    }

    return result;
  }
}
