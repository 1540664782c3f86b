package app.tuning;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.chords2.Pitch;

/**
 * Increases the MIDI value of the selected string by one semitone
 * and updates the displayed note name accordingly.
 */
public final class NoteUpListener implements View.OnClickListener {

    private final Context context;
    private final TextView noteView;
    /**
     * Index of the string in notes that this button changes.
     */
    private final int noteIndex;
    private final Pitch[] notes;

    public NoteUpListener(Pitch[] notes, int noteIndex, FragmentActivity context, TextView noteView) {
        this.notes = notes;
        this.noteIndex = noteIndex;
        this.context = context;
        this.noteView = noteView;
    }
    @Override
    public final void onClick(View view) {
        // Writes into the shared notes array. For example, MIDI 69 becomes 70.
        notes[noteIndex] = Pitch.fromMidi(notes[noteIndex].toMidi()+1);
        TuningViewHelper.showNote(context, noteView, notes[noteIndex]);
    }
}
