/*
 * Holds two lists of chord fingerings, each entry built by Fingering.parse from a root, a quality,
 * an empty int array and a pattern string, and filled once at class load. ChordIndex reads both in
 * its own static setup: the first list is transposed to every root, the second is used only at
 * each entry's own root. Both lists are raw, public and mutable, but entries added after
 * ChordIndex has loaded never reach its index.
 */
package app.chords2;

import java.util.ArrayList;

/**
 * A table of chord fingerings.
 */
public final class ChordTable {

    // chords without open strings; these are moved to every root
    public static final ArrayList standardChords = new ArrayList();
    // chords that are only used at their own root
    public static final ArrayList extendedChords = new ArrayList();
    static {
        // The root and quality given here are what ChordIndex filters on and shifts from; every
        // entry in this list must leave no string open, or ChordIndex's setup throws when it
        // reaches that entry.
        standardChords.add(Fingering.parse(PitchClass.C, ChordQuality.DOM7, new int[]{}, "3233-2134"));
        standardChords.add(Fingering.parse(PitchClass.C, ChordQuality.MIN7, new int[]{}, "3133-2134"));
        standardChords.add(Fingering.parse(PitchClass.DSharp, ChordQuality.MIN, new int[]{}, "3112-3002-B12131"));
        standardChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.MAJ, new int[]{}, "1134-0034-B13141"));
        standardChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.DOM7, new int[]{}, "1132-0032-B13141"));
        standardChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.MIN, new int[]{}, "1124-0024-B13141"));
        standardChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.MIN7, new int[]{}, "1122-0000-B13141-B21222"));
        standardChords.add(Fingering.parse(PitchClass.ASharp, ChordQuality.MIN, new int[]{}, "3341-2341"));
        standardChords.add(Fingering.parse(PitchClass.B, ChordQuality.MAJ, new int[]{}, "4122-4123"));
        // Entries sharing a root and quality, like these two B MAJ7 shapes, are all kept;
        // ChordIndex moves each one separately, so every root gets two MAJ7 copies from them
        // unless the fret limit drops one.
        standardChords.add(Fingering.parse(PitchClass.B, ChordQuality.MAJ7, new int[]{}, "3122-4123"));
        standardChords.add(Fingering.parse(PitchClass.B, ChordQuality.MAJ7, new int[]{}, "4112-4002-B12131"));
        standardChords.add(Fingering.parse(PitchClass.F, ChordQuality.MAJ7, new int[]{}, "2231-2341"));
        standardChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.MAJ7, new int[]{}, "1133-0000-B13141-B31323"));
        // After shifting, standard entries of one quality from different roots land in the same
        // list for each target root: both DOM9 shapes here feed every root's DOM9 list.
        standardChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.DOM9, new int[]{}, "1112-0001-B12141"));
        standardChords.add(Fingering.parse(PitchClass.CSharp, ChordQuality.DOM9, new int[]{}, "4141-3040-B11131"));
        standardChords.add(Fingering.parse(PitchClass.G, ChordQuality.MIN9, new int[]{}, "2313-2314"));
        standardChords.add(Fingering.parse(PitchClass.G, ChordQuality.MIN9, new int[]{}, "2511-2400-B11121"));
        standardChords.add(Fingering.parse(PitchClass.C, ChordQuality.MIN7B5, new int[]{}, "3132-3142"));
        standardChords.add(Fingering.parse(PitchClass.DSharp, ChordQuality.MIN7B5, new int[]{}, "2142-2143"));
        standardChords.add(Fingering.parse(PitchClass.F, ChordQuality.MIN7B5, new int[]{}, "1121-0020-B11141"));
        standardChords.add(Fingering.parse(PitchClass.A, ChordQuality.MIN7B5, new int[]{}, "2133-2134"));

        // Extended entries are never transposed, checked for open strings or limited by fret, so
        // only their own root sees them, added alongside whatever standard shapes of that quality
        // were moved there.
        extendedChords.add(Fingering.parse(PitchClass.C, ChordQuality.MAJ, new int[]{}, "0230-0130"));
        extendedChords.add(Fingering.parse(PitchClass.D, ChordQuality.MAJ, new int[]{}, "2002-1002"));
        extendedChords.add(Fingering.parse(PitchClass.D, ChordQuality.MIN, new int[]{}, "2001-2001"));
        extendedChords.add(Fingering.parse(PitchClass.DSharp, ChordQuality.MAJ, new int[]{}, "0113-0003-B12131"));
        extendedChords.add(Fingering.parse(PitchClass.E, ChordQuality.MAJ, new int[]{}, "1220-1230"));
        extendedChords.add(Fingering.parse(PitchClass.E, ChordQuality.MIN, new int[]{}, "0220-0230"));
        extendedChords.add(Fingering.parse(PitchClass.F, ChordQuality.MAJ, new int[]{}, "5301-4201"));
        // Order here matters for ties: ChordIndex pushes each match to the front, so among
        // extended shapes the comparator ranks equal, later entries in this list are shown first.
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.MAJ, new int[]{}, "0023-0023"));
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.DOM7, new int[]{}, "0021-0021"));
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.MIN, new int[]{}, "0013-0013"));
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.MIN7, new int[]{}, "0011-0000-B11121"));
        extendedChords.add(Fingering.parse(PitchClass.A, ChordQuality.MAJ, new int[]{}, "2200-1200"));
        extendedChords.add(Fingering.parse(PitchClass.ASharp, ChordQuality.MAJ7, new int[]{}, "2011-2000-B11121"));
        extendedChords.add(Fingering.parse(PitchClass.ASharp, ChordQuality.MAJ7, new int[]{}, "3001-3001"));
        extendedChords.add(Fingering.parse(PitchClass.E, ChordQuality.MAJ7, new int[]{}, "1120-1230"));
        extendedChords.add(Fingering.parse(PitchClass.F, ChordQuality.MAJ7, new int[]{}, "2330-1230"));
        extendedChords.add(Fingering.parse(PitchClass.D, ChordQuality.MAJ7, new int[]{}, "2042-1042"));
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.MAJ7, new int[]{}, "0022-0000-B11222"));
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.MAJ7, new int[]{}, "0423-0312"));
        // A MAJ appears twice in this list with different patterns; both are indexed and sit in
        // the same A MAJ list.
        extendedChords.add(Fingering.parse(PitchClass.A, ChordQuality.MAJ, new int[]{}, "2240-1240"));
        extendedChords.add(Fingering.parse(PitchClass.G, ChordQuality.DOM9, new int[]{}, "0001-0001"));
        extendedChords.add(Fingering.parse(PitchClass.C, ChordQuality.DOM9, new int[]{}, "3030-1020"));
        extendedChords.add(Fingering.parse(PitchClass.FSharp, ChordQuality.MIN9, new int[]{}, "1202-1203"));
        extendedChords.add(Fingering.parse(PitchClass.FSharp, ChordQuality.MIN9, new int[]{}, "1400-1400"));
        extendedChords.add(Fingering.parse(PitchClass.D, ChordQuality.MIN7B5, new int[]{}, "1031-1042"));
        extendedChords.add(Fingering.parse(PitchClass.E, ChordQuality.MIN7B5, new int[]{}, "0010-0010"));
        extendedChords.add(Fingering.parse(PitchClass.B, ChordQuality.MIN7B5, new int[]{}, "2021-2031"));
        extendedChords.add(Fingering.parse(PitchClass.B, ChordQuality.MIN7B5, new int[]{}, "4001-4001"));
        extendedChords.add(Fingering.parse(PitchClass.GSharp, ChordQuality.MIN7B5, new int[]{}, "1022-1034"));
    }
}
