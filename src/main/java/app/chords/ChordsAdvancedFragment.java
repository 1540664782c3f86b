/*
 * Runs the advanced chords screen. Two buttons open dialogs for choosing the root note and the
 * quality, and below them a list shows each fingering VoicingFinder returns for the saved choice
 * on the last tuning, grouped by inversion. onCreateView must run first, because
 * updateButtonLabels and populateFingerings use the views it looks up. onResume calls both
 * methods, and the dialogs' listeners call them again after saving a choice.
 */
package app.chords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrilia.guitartools.modes.chords.ChordFingeringView;
import com.calrilia.guitartools.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.chords2.Fingering;
import app.chords2.Interval;
import app.chords2.PitchClass;
import app.chords2.ChordQuality;
import app.chords2.Tuning;
import app.chords2.VoicingFinder;

import app.core.PitchClassNames;

import app.tuner.settings.TuningPrefs;

import app.sound.SoundPoolPlayer;

import analytics.Analytics;

import listeners.ChordsRootNoteListener;

import util.Constants;

public class ChordsAdvancedFragment extends Fragment {
    public static final int NO_SELECTION = 0;
    public Button characterButton;
    public LinearLayout fingeringsLayout;
    public Button rootNoteButton;
    /**
     * populateFingerings rebuilds this list, and position k holds the view whose click listener
     * was built with index k.
     */
    public final ArrayList<ChordFingeringView> chordViews = new ArrayList<>();

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the settings item is handled here; returning false for other items leaves them to
        // the default menu handling.
        if (menuItem.getItemId() == com.calrilia.mandolintuner.R.id.menuitem_Settings) {
            Activity activity = requireActivity();
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Clears and rebuilds the whole fingering list from the saved root note and quality, sizing
     * each diagram to fit a fixed number of columns.
     */
    public final void populateFingerings() {
        int screenWidth = Constants.getScreenWidthDp(requireActivity());
        int columns;
        // Screens wider than 400 dp get four columns and narrower ones get three; for example, 411
        // dp gives 4 and 360 dp gives 3.
        if (screenWidth > 400) {
            columns = 4;
        } else {
            columns = 3;
        }
        int availableWidth = Constants.dpToPx(requireContext(), screenWidth) - requireActivity().getResources().getDimensionPixelSize(com.calrilia.mandolintuner.R.dimen.chords_fingerings_margin) * 2;
        int gapPx = requireActivity().getResources().getDimensionPixelSize(com.calrilia.mandolintuner.R.dimen.chords_fingerings_gap);
        // Each diagram's width is its share of a column minus its left and right gaps, and its
        // height is 1.45 times that width, truncated. For example, 1000 px available, 4 columns
        // and 8 px gaps give 234 by 339 px.
        int viewWidth = availableWidth / columns - gapPx * 2;
        int viewHeight = (int) (viewWidth * 1.45f);
        PitchClass chordRootNote = TuningPrefs.getChordRootNote(requireContext());
        ChordQuality chordQuality = TuningPrefs.getChordQuality(requireContext());
        // The layout and chordViews are emptied together, so the indexes restart at 0 and match
        // the new views.
        this.fingeringsLayout.removeAllViews();
        ArrayList<ChordFingeringView> chordViews = this.chordViews;
        chordViews.clear();
        Tuning lastTuning = TuningPrefs.getLastTuning(requireContext(), 1, new ArrayList<>(), new ArrayList<>());
        HashMap<Integer, ArrayList<Fingering>> voicingsByInversion = VoicingFinder.findVoicings(lastTuning, chordRootNote, chordQuality);
        ArrayList<Integer> inversions = new ArrayList<>(voicingsByInversion.keySet());
        // Inversions are shown in ascending key order, so inversion 0, if present, comes first and
        // gets no separator.
        Collections.sort(inversions);
        int fingeringIndex = -1;
        for (Integer inversion : inversions) {
            // Separator naming the inversion and its bass note
            if (inversion.intValue() != 0) {
                View separator = requireActivity().getLayoutInflater().inflate(com.calrilia.mandolintuner.R.layout.chords_fingerings_separator, null);
                TextView separatorText = (TextView) separator.findViewById(com.calrilia.mandolintuner.R.id.separatorText);
                // The label reads as the inversion number and ". inv. (" followed by the root name
                // and quality suffix, and it is completed below with "/", the bass name and ")".
                String labelStart = "" + inversion + ". inv. (" + PitchClassNames.name(requireContext(), chordRootNote) + chordQuality.suffix;
                // Inversion n takes its bass from the quality's interval n-1. For example,
                // inversion 1 with root pitch 0 and a 4-semitone interval gives bass pitch 4.
                int intervalIndex = inversion.intValue() - 1;
                Interval interval = chordQuality.intervals[intervalIndex];
                int rootPitch = chordRootNote.pitchClass;
                int bassPitch = interval.getSemitones() + rootPitch;
                PitchClass bassNote = new PitchClass(bassPitch);
                String label = labelStart + "/" + PitchClassNames.name(requireContext(), bassNote);
                separatorText.setText(label + ")");
                this.fingeringsLayout.addView(separator);
            }
            // Rows restart for each inversion, so every group begins on a new line under its
            // separator.
            ArrayList<LinearLayout> rows = new ArrayList<>();
            ArrayList<Fingering> fingerings = voicingsByInversion.get(inversion);
            for (int index = 0; index < fingerings.size(); index++) {
                // fingeringIndex runs across all inversions and starts at 0 for the first view,
                // matching that view's position in chordViews.
                fingeringIndex++;
                Fingering fingering = fingerings.get(index);
                ChordFingeringView fingeringView = new ChordFingeringView(requireActivity());
                synchronized (fingeringView) {
                    fingeringView.chord = fingering;
                    fingeringView.tuning = lastTuning;
                }
                fingeringView.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams.leftMargin = gapPx;
                layoutParams.rightMargin = gapPx;
                fingeringView.setLayoutParams(layoutParams);
                // Because index rises by one each pass, rows.size() equals row exactly when a new
                // row is needed. For example, with 3 columns, index 3 opens row 1 and index 4
                // reuses it.
                int row = index / columns;
                LinearLayout rowLayout;
                if (rows.size() == row) {
                    rowLayout = new LinearLayout(requireContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    rows.add(rowLayout);
                    this.fingeringsLayout.addView(rowLayout);
                } else {
                    rowLayout = rows.get(row);
                }
                chordViews.add(fingeringView);
                fingeringView.clickListener = new ChordFingeringClickListener(this, fingeringIndex);
                rowLayout.addView(fingeringView);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first means only this screen's chords menu items are shown.
        menu.clear();
        menuInflater.inflate(com.calrilia.mandolintuner.R.menu.chords_menu, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(com.calrilia.mandolintuner.R.layout.chords_advanced_fragment, viewGroup, false);
        this.fingeringsLayout = (LinearLayout) view.findViewById(com.calrilia.mandolintuner.R.id.chordsFingeringsLayout);
        this.rootNoteButton = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.chordsRootNoteBtn);
        this.characterButton = (Button) view.findViewById(com.calrilia.mandolintuner.R.id.chordsCharacterBtn);
        this.rootNoteButton.setOnClickListener(new ChordsRootNoteListener(this));
        this.characterButton.setOnClickListener(new ChordCharacterDialogListener(this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Labels and fingerings are rebuilt on every resume, so saved preference changes made
        // while the screen was away appear on return.
        Analytics.getInstance(requireContext()).trackScreen("ChordsAdvancedFragment");
        updateButtonLabels();
        populateFingerings();
        SoundPoolPlayer.Companion.getInstance(requireActivity().getApplicationContext());
    }

    public final void updateButtonLabels() {
        // Both labels are read from saved preferences, not from the dialogs.
        String rootNote = PitchClassNames.name(requireContext(), TuningPrefs.getChordRootNote(requireContext()));
        String character = TuningPrefs.getChordQuality(requireContext()).displayName;
        this.rootNoteButton.setText(rootNote);
        this.characterButton.setText(character);
    }
}
