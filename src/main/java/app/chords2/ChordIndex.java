/*
 * Builds, once at class load, a lookup from a (root, quality) pair to the fingerings shown for
 * that chord. For each root in VoicingFinder.ROOT_NOTES and each ChordQuality, it transposes the
 * ChordTable standard fingerings of that quality to the root, adds the extended fingerings whose
 * own root already matches, and sorts them with FingerComparator. Reading ChordTable's lists here
 * runs that class's static setup first, so both tables are full before this loop uses them.
 */
package app.chords2;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * An index of all possible chords. It is precomputed once and then used for a quick
 * lookup for the displaying chords.
 */
public final class ChordIndex {
    public static final HashMap<Pair<PitchClass, ChordQuality>, HashMap<Integer, ArrayList<Fingering>>> index = new HashMap<>();
    static {
        for (PitchClass rootNote : VoicingFinder.ROOT_NOTES) {
            for (ChordQuality chordQuality : ChordQuality.values()) {
                // Lookups must build an equal pair; PitchClass compares by number, so any instance
                // with the same value finds the entry.
                Pair key = new Pair<>(rootNote, chordQuality);

                // standard
                ArrayList<Fingering> stdGs = new ArrayList<Fingering>();
                for (Fingering fingering : (ArrayList<Fingering>) ChordTable.standardChords) {
                    if (fingering.quality.equals(chordQuality)) {
                        stdGs.add(fingering);
                    }
                }

                // extended
                ArrayList<Fingering> extGs = new ArrayList<Fingering>();
                for (Fingering fingering : (ArrayList<Fingering>) ChordTable.extendedChords) {
                    if (fingering.quality.equals(chordQuality)) {
                        extGs.add(fingering);
                    }
                }

                ArrayList<Fingering> movedStd = new ArrayList<Fingering>();

                // move chords from the standard list to this root
                for (Fingering f : stdGs) {
                    // Semitones to move up from the shape's root to the target root, kept in 0..11
                    // for roots in that range: target C (0) from a GSharp (8) shape gives 0 - 8 =
                    // -8, then +12 = 4.
                    int shift = rootNote.pitchClass - f.root.pitchClass;
                    if (shift < 0) {
                        shift += 12;
                    }

                    // every string must be muted or fretted, otherwise the chord can't be moved
                    boolean[] openStrings = new boolean[4];
                    for (int s = 0; s < 4; s++) {
                        openStrings[s] = true;
                    }
                    for (int s : f.mutedStrings) {
                        openStrings[s - 1] = false;
                    }
                    for (Fingering.FingerPosition position : f.positions) {
                        for (int s = position.startFret; s <= position.endFret; s++) {
                            openStrings[s - 1] = false;
                        }
                    }
                    // A shape left with an open string aborts the static setup, so ChordIndex
                    // fails to initialize instead of indexing a shape that cannot be transposed.
                    for (int s = 0; s < 4; s++) {
                        if (openStrings[s]) {
                            throw new RuntimeException("can't move chord with open strings: " + f.toString() + " ["
                                    + f.toFretString() + "]");
                        }
                    }

                    ArrayList<Fingering.FingerPosition> movedPositions = new ArrayList<>();
                    for (Fingering.FingerPosition position : f.positions) {
                        movedPositions.add(new Fingering.FingerPosition(position.string, position.startFret,
                                position.lowFinger + shift, position.endFret, position.highFinger + shift));
                    }
                    // The constructor reduces mod 12, so the example above gives 8 + 4 = 12,
                    // stored as 0, which equals the target root C.
                    Fingering moved = new Fingering(new PitchClass(f.root.pitchClass + shift), f.quality,
                            f.barre, f.shape, movedPositions, f.mutedStrings);
                    // Transposed shapes reaching fret 12 or higher are dropped, so a root can get
                    // fewer moved fingerings than the table holds.
                    if (moved.maxFret() < 12) {
                        movedStd.add(moved);
                    }
                }

                // copy in chords from the extended list. Put them first
                for (Fingering f : extGs) {
                    // Extended shapes are never shifted or fret-checked; each match is inserted at
                    // the front, so several matches end up in reverse table order ahead of the
                    // moved ones.
                    if (f.root.pitchClass == rootNote.pitchClass) {
                        movedStd.add(0, f);
                    }
                }

                // Collections.sort is stable, so shapes the comparator ranks equal keep the order
                // built above.
                Collections.sort(movedStd, new FingerComparator());

                // Every fingering is filed under key 0, so cm holds one list, or no entry at all
                // when nothing matched, and get(0) then yields null.
                HashMap<Integer, ArrayList<Fingering>> cm = new HashMap<>();
                for (Fingering moved : movedStd) {
                    ArrayList<Fingering> list = cm.get(0);
                    if (list == null) {
                        list = new ArrayList<>();
                        cm.put(0, list);
                    }
                    list.add(moved);
                }

                index.put(key, cm);
            }
        }
    }
}
