package screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

    public static final int[] MODE_BUTTON_IDS = {R.id.mode_tuner, R.id.mode_chords, R.id.mode_chord_finder};

    public Button[] modeButtons;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        modeButtons = new Button[MODE_BUTTON_IDS.length];
        for (int mode = 0; mode < MODE_BUTTON_IDS.length; mode++) {
            final int selected = mode;
            modeButtons[mode] = view.findViewById(MODE_BUTTON_IDS[mode]);
            modeButtons[mode].setOnClickListener(v -> showMode(selected));
        }
        // After recreation the child fragment manager restores the mode that was shown.
        if (savedInstanceState == null) {
            showMode(0);
        }
        return view;
    }

    /** Shows mode 0 (tuner), 1 (chords) or 2 (chord finder) and marks its button. */
    public final void showMode(int mode) {
        Fragment fragment = mode == 0 ? new TunerFragment() : mode == 1 ? new ChordsSimpleFragment() : new ChordsAdvancedFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.mode_container, fragment).commit();
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setBackgroundResource(i == mode ? R.drawable.button_selected : R.drawable.button_not_selected);
        }
    }
}
