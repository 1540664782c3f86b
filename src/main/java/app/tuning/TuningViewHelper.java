package app.tuning;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.chords2.Pitch;
import app.tuner.settings.TuningPrefs;

import com.calrilia.mandolintuner.R;

/**
 * Static utility for displaying and adjusting the notes of a custom tuning.
 * showNote(context, textView, note):
 *   Gets the note's three name parts in the user's note name style,
 *   concatenates them, and sets the result on textView.
 */
public final class TuningViewHelper {

    public static void showNote(Context context, TextView textView, Pitch note) {
        String[] nameParts = note.getNameParts(TuningPrefs.getNoteNameStyle(context));
        textView.setText(nameParts[0] + nameParts[1] + nameParts[2]);
    }

    /**
     * Binds a note-adjustment row for one string: shows notes[noteIndex]
     * and sets up-arrow and down-arrow listeners that change it by one
     * semitone and update noteView with the new name.
     */
    public static void bindNoteRow(FragmentActivity activity, LinearLayout container, Pitch[] notes, int noteIndex) {
        // container must hold the tuning_custom_note, tuning_custom_btn_up and
        // tuning_custom_btn_down views, and noteIndex must be within notes.
        TextView noteView = container.findViewById(R.id.tuning_custom_note);
        TuningViewHelper.showNote(activity, noteView, notes[noteIndex]);
        // Both listeners share the same array and index, so up and down presses on one row add up
        // on the same element.
        container.findViewById(R.id.tuning_custom_btn_up).setOnClickListener(new NoteUpListener(notes, noteIndex, activity, noteView));
        container.findViewById(R.id.tuning_custom_btn_down).setOnClickListener(new NoteDownListener(notes, noteIndex, activity, noteView));
    }
}
