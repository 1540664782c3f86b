/*
 * The main screen. onCreateView inflates the mode bar, wires each button to showMode with its
 * index and restores the saved mode. It then creates that mode's fragment or, when the child
 * fragment manager already holds one, only restyles the buttons. showMode swaps the child fragment
 * in the mode container and calls markButton, which gives the chosen button the selected colour
 * and background and the rest the inactive ones.
 */
package screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chords.ChordsAdvancedFragment;
import app.chords.ChordsSimpleFragment;
import app.tuning.TunerFragment;

import com.calrilia.mandolintuner.R;

/**
 * The main screen: a bar with one button per mode above the mode's own fragment. The tuner shows
 * first.
 */
public final class MainFragment extends Fragment {

    /**
     * The index order is the mode number: button 0 is the tuner, 1 the chords and 2 the chord
     * finder.
     */
    public static final int[] MODE_BUTTON_IDS = {R.id.mode_tuner, R.id.mode_chords, R.id.mode_chord_finder};

    public Button[] modeButtons;
    /** The mode shown: 0 tuner, 1 chords, 2 chord finder. */
    public int mode;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        modeButtons = new Button[MODE_BUTTON_IDS.length];
        for (int i = 0; i < MODE_BUTTON_IDS.length; i++) {
            // A final copy of i is needed because the lambda can only capture an effectively final
            // value.
            final int selected = i;
            modeButtons[i] = view.findViewById(MODE_BUTTON_IDS[i]);
            modeButtons[i].setOnClickListener(v -> showMode(selected));
        }
        if (savedInstanceState != null) {
            // Without saved state, mode keeps its default of 0, so a fresh screen starts on the
            // tuner.
            mode = savedInstanceState.getInt("mode");
        }
        // Back from the tuning list, or after recreation, the child fragment manager still holds
        // the mode's fragment.
        if (getChildFragmentManager().findFragmentById(R.id.mode_container) == null) {
            showMode(mode);
        } else {
            // The fragment is already there, so only the button styles need restoring; recreating
            // it would lose its state.
            markButton();
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
    }

    /** Shows mode 0 (tuner), 1 (chords) or 2 (chord finder) and marks its button. */
    public final void showMode(int mode) {
        this.mode = mode;
        // Any value other than 0 or 1 gives the chord finder.
        Fragment fragment = mode == 0 ? new TunerFragment() : mode == 1 ? new ChordsSimpleFragment() : new ChordsAdvancedFragment();
        // replace removes whatever mode fragment the container held before adding the new one.
        getChildFragmentManager().beginTransaction().replace(R.id.mode_container, fragment).commit();
        markButton();
    }

    /**
     * This reads modeButtons, so it can only run after onCreateView has filled them.
     */
    private void markButton() {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setTextColor(ContextCompat.getColor(requireContext(), i == mode ? R.color.chord_advanced_button_color : R.color.chord_advanced_button_inactive_type));
            modeButtons[i].setBackgroundResource(i == mode ? R.drawable.button_selected : R.drawable.button_not_selected);
        }
    }
}
