/*
 * Click listener that opens ChordRootNoteFragment as a dialog over the advanced chords screen,
 * linked back to that screen.
 */
package listeners;

import android.view.View;

import app.chords.ChordRootNoteFragment;
import app.chords.ChordsAdvancedFragment;

/**
 * Opens the root note dialog for the advanced chords screen.
 */
public final class ChordsRootNoteListener implements View.OnClickListener {

    public final ChordsAdvancedFragment fragment;

    public ChordsRootNoteListener(ChordsAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ChordRootNoteFragment rootNoteFragment = new ChordRootNoteFragment();
        // The parent must be set before showing, because the dialog's click listeners refresh it.
        rootNoteFragment.parentFragment = fragment;
        // The dialog goes on the activity's fragment manager, not the screen's child manager,
        // under the tag given here. requireActivity throws if the fragment is not attached.
        rootNoteFragment.show(fragment.requireActivity().getSupportFragmentManager(), "ChordRootNoteSelectFragment");
    }
}
