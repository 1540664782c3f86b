package app.chords;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.chords2.ChordQuality;
import app.chords2.PitchClass;

import app.tuner.settings.TuningPrefs;

import analytics.Analytics;

/**
 * Saves the chosen root note, then refreshes the parent screen.
 */
public final class RootNoteClickListener implements View.OnClickListener {
    public final ChordRootNoteFragment fragment;
    public final int noteIndex;

    public RootNoteClickListener(ChordRootNoteFragment chordRootNoteFragment, int i) {
        this.fragment = chordRootNoteFragment;
        this.noteIndex = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.requireContext()).edit();
        // noteIndex is the button's array position, 0 to 11, which is also the pitch class it
        // shows.
        editor.putInt("KEY_CHORDS_MODE_ROOT_NOTE", this.noteIndex);
        editor.commit();
        // The parent is refreshed only after the new value has been committed.
        this.fragment.parentFragment.updateButtonLabels();
        this.fragment.parentFragment.populateFingerings();
        Context context = this.fragment.requireContext();
        ChordQuality chordQuality = TuningPrefs.getChordQuality(context);
        PitchClass chordRootNote = TuningPrefs.getChordRootNote(context);
        Analytics analytics = Analytics.getInstance(context);
        chordRootNote.toString();
        chordQuality.name();
        analytics.getClass();
        this.fragment.dismiss();
    }
}
