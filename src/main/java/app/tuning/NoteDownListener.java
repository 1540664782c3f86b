package app.tuning;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.chords2.Pitch;

/**
 * Decreases the MIDI value of the selected string by one semitone
 * (with a floor of 0) and updates the displayed note name.
 */
public final class NoteDownListener implements View.OnClickListener {

    private final Context context;
    private final TextView noteView;
    private final int noteIndex;
    private final Pitch[] notes;

    public NoteDownListener(Pitch[] notes, int noteIndex, FragmentActivity context, TextView noteView) {
        this.notes = notes;
        this.noteIndex = noteIndex;
        this.context = context;
        this.noteView = noteView;
    }

    @Override
    public final void onClick(View view) {
        // MIDI 0 is the floor. At 0 the click changes nothing and the label is not redrawn.
        if (notes[noteIndex].toMidi() > 0) {
            // For example, MIDI 1 becomes 0.
            notes[noteIndex] = Pitch.fromMidi(notes[noteIndex].toMidi() - 1);
            TuningViewHelper.showNote(context, noteView, notes[noteIndex]);
        }
    }
}
