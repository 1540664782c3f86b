/*
 * Shows chord qualities as a grid of nine buttons in a dialog. onCreateView pairs button i with
 * CHORD_CHARACTERS[i], labels it and attaches a CharacterClickListener. onResume reads the saved
 * quality and highlights its button. The caller must set parentFragment before showing the dialog,
 * because the click listeners refresh that screen.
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

import app.chords2.ChordQuality;

import app.tuner.settings.TuningPrefs;


public class ChordCharacterFragment extends DialogFragment {
    /**
     * Entry i belongs to characterButtons[i], so both arrays must stay nine long and in step. The
     * trailing null hides the last button instead of giving it a quality.
     */
    public static final ChordQuality[] CHORD_CHARACTERS = {ChordQuality.MAJ, ChordQuality.MAJ7, ChordQuality.MIN, ChordQuality.MIN7, ChordQuality.MIN9, ChordQuality.DOM7, ChordQuality.DOM9, ChordQuality.MIN7B5, null};
    public Button[] characterButtons;
    public ChordsAdvancedFragment parentFragment;
    /**
     * These are the normal and bold variants of the first button's typeface. They stay unset until
     * onCreateView runs, which comes before onResume uses them.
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
        // Requested before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(com.calrilia.mandolintuner.R.layout.chord_character_select_fragment, viewGroup, false);
        Button button = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar1);
        // Both come from the first button's typeface and are later used to mark selection.
        this.normalTypeface = Typeface.create(button.getTypeface(), Typeface.NORMAL);
        this.boldTypeface = Typeface.create(button.getTypeface(), Typeface.BOLD);
        this.characterButtons = new Button[9];
        this.characterButtons[0] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar1);
        this.characterButtons[1] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar2);
        this.characterButtons[2] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar3);
        this.characterButtons[3] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar4);
        this.characterButtons[4] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar5);
        this.characterButtons[5] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar6);
        // Indexes 6 and 8 hold the majorCharDummy1 and majorCharDummy2 views. Paired with
        // CHORD_CHARACTERS, index 6 still shows DOM9 and only index 8 is hidden.
        this.characterButtons[6] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorCharDummy1);
        this.characterButtons[7] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorChar7);
        this.characterButtons[8] = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.majorCharDummy2);
        int i = 0;
        while (true) {
            Button[] allButtons = this.characterButtons;
            if (i >= allButtons.length) {
                return view;
            }
            Button characterButton = allButtons[i];
            // The shared index ties each button to its quality: for example, button 0 gets MAJ and
            // button 7 gets MIN7B5.
            ChordQuality chordQuality = CHORD_CHARACTERS[i];
            if (chordQuality == null) {
                // INVISIBLE, so the button keeps its space in the layout.
                characterButton.setVisibility(View.INVISIBLE);
            } else {
                characterButton.setText(chordQuality.displayName);
                // The listener carries the quality itself rather than the index, so a tap needs no
                // lookup.
                characterButton.setOnClickListener(new CharacterClickListener(this, chordQuality));
            }
            i++;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The saved quality is matched by identity against the list. If it matches no entry, no
        // button is restyled and the layout's default styling stays.
        ChordQuality chordQuality = TuningPrefs.getChordQuality(requireContext());
        int i = 0;
        while (true) {
            ChordQuality[] characters = CHORD_CHARACTERS;
            if (i >= characters.length) {
                return;
            }
            if (characters[i] == chordQuality) {
                int j = 0;
                while (true) {
                    Button[] buttons = this.characterButtons;
                    if (j >= buttons.length) {
                        break;
                    }
                    Button button = buttons[j];
                    // Only the matching button gets the active colour, bold face and selected
                    // background. Every other button is reset, which clears a highlight left from
                    // an earlier choice.
                    boolean selected = j == i;
                    button.setTextColor(ContextCompat.getColor(requireContext(), selected ? com.calrilia.mandolintuner.R.color.chord_advanced_button_color : com.calrilia.mandolintuner.R.color.chord_advanced_button_inactive_type));
                    button.setTypeface(selected ? this.boldTypeface : this.normalTypeface);
                    button.setBackgroundResource(selected ? com.calrilia.mandolintuner.R.drawable.button_selected : com.calrilia.mandolintuner.R.drawable.button_not_selected);
                    j++;
                }
            }
            i++;
        }
    }
}
