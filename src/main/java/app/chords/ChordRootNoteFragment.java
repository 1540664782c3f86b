/*
 * Shows the twelve pitch classes as buttons in a dialog so the user can pick a chord root note.
 * onCreateView labels button i with pitch class i and gives it a RootNoteClickListener carrying i.
 * onResume reads the saved root note and highlights the button whose index equals its pitchClass.
 * The caller must set parentFragment before showing the dialog, because the listeners refresh that
 * screen.
 */
package app.chords;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.chords2.PitchClass;

import app.core.PitchClassNames;

import app.tuner.settings.TuningPrefs;


public class ChordRootNoteFragment extends DialogFragment {
    /**
     * Index i holds the button for pitch class i, from 0 to 11, filled in id order from
     * rootNoteBtn11 to rootNoteBtn43.
     */
    public Button[] rootNoteButtons;
    public ChordsAdvancedFragment parentFragment;
    /**
     * Both typefaces are derived from rootNoteBtn11's typeface in onCreateView and reused by
     * onResume to mark the selected note.
     */
    public Typeface normalTypeface = null;
    public Typeface boldTypeface = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // This drops the window's title bar so that only the button grid shows.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int i = 0;
        View view = layoutInflater.inflate(com.calrilia.mandolintuner.R.layout.chord_root_note_select_fragment, viewGroup, false);
        Button button = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn11);
        this.normalTypeface = Typeface.create(button.getTypeface(), Typeface.NORMAL);
        this.boldTypeface = Typeface.create(button.getTypeface(), Typeface.BOLD);
        this.rootNoteButtons = new Button[12];
        this.rootNoteButtons[0] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn11);
        this.rootNoteButtons[1] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn12);
        this.rootNoteButtons[2] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn13);
        this.rootNoteButtons[3] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn21);
        this.rootNoteButtons[4] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn22);
        this.rootNoteButtons[5] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn23);
        this.rootNoteButtons[6] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn31);
        this.rootNoteButtons[7] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn32);
        this.rootNoteButtons[8] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn33);
        this.rootNoteButtons[9] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn41);
        this.rootNoteButtons[10] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn42);
        this.rootNoteButtons[11] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.rootNoteBtn43);
        while (true) {
            Button[] buttons = this.rootNoteButtons;
            if (i >= buttons.length) {
                return view;
            }
            // Button i's label is the name PitchClassNames gives pitch class i; for example,
            // button 0 shows the name of pitch class 0.
            buttons[i].setText(PitchClassNames.name(requireContext(), new PitchClass(i)));
            // The listener stores i, the value saved as the root note when this button is tapped.
            this.rootNoteButtons[i].setOnClickListener(new RootNoteClickListener(this, i));
            i++;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PitchClass chordRootNote = TuningPrefs.getChordRootNote(requireContext());
        int i = 0;
        while (true) {
            Button[] buttons = this.rootNoteButtons;
            if (i >= buttons.length) {
                return;
            }
            Button button = buttons[i];
            // Selection is a direct index comparison, so the buttons must stay in pitch-class
            // order. For example, a saved pitchClass of 7 highlights rootNoteButtons[7] and resets
            // the other eleven.
            boolean selected = i == chordRootNote.pitchClass;
            button.setTextColor(ContextCompat.getColor(requireContext(), selected ? com.calrilia.mandolintuner.R.color.chord_advanced_button_color : com.calrilia.mandolintuner.R.color.chord_advanced_button_inactive_type));
            button.setTypeface(selected ? this.boldTypeface : this.normalTypeface);
            // Every button is restyled on each resume, which clears a highlight left from an
            // earlier choice.
            button.setBackgroundResource(selected ? com.calrilia.mandolintuner.R.drawable.button_selected : com.calrilia.mandolintuner.R.drawable.button_not_selected);
            i++;
        }
    }
}
