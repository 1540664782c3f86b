/*
 * Opens the chord-quality dialog from the quality button on the advanced chords screen, linking
 * the new dialog back to that screen before it is shown.
 */
package app.chords;

import android.view.View;

public final class ChordCharacterDialogListener implements View.OnClickListener {
    public final ChordsAdvancedFragment fragment;

    public ChordCharacterDialogListener(ChordsAdvancedFragment chordsAdvancedFragment) {
        this.fragment = chordsAdvancedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChordCharacterFragment chordCharacterFragment = new ChordCharacterFragment();
        // This is set before show so that the dialog's button listeners can later refresh this
        // screen's labels and fingerings.
        chordCharacterFragment.parentFragment = this.fragment;
        chordCharacterFragment.show(this.fragment.requireActivity().getSupportFragmentManager(), "ChordCharSelectFragment");
    }
}
