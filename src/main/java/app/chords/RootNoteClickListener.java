/*
 * Handles a tap on one root-note button in the selection dialog. It saves that pitch-class index,
 * refreshes the parent chords screen's labels and fingerings, and then closes the dialog.
 */
package app.chords;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import analytics.Analytics;

public final class RootNoteClickListener implements View.OnClickListener {
    public final ChordRootNoteFragment fragment;
    public final int noteIndex;

    public RootNoteClickListener(ChordRootNoteFragment chordRootNoteFragment, int noteIndex) {
        this.fragment = chordRootNoteFragment;
        this.noteIndex = noteIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.requireContext()).edit();
        // noteIndex is the button's position, from 0 to 11, which ChordRootNoteFragment sets to
        // the pitch class that button labels.
        editor.putInt("KEY_CHORDS_MODE_ROOT_NOTE", this.noteIndex);
        // commit() writes synchronously, so the save finishes before the parent refresh below.
        editor.commit();
        this.fragment.parentFragment.updateButtonLabels();
        this.fragment.parentFragment.populateFingerings();
        Analytics.getInstance(this.fragment.requireContext());
        this.fragment.dismiss();
    }
}
