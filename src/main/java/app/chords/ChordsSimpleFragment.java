/*
 * Shows a grid of clickable chord fingerings: seven rows for the natural pitch classes C to B, and
 * across each row major, minor, dominant seventh and, with four columns, minor seventh.
 * onCreateView measures the screen to choose three or four columns and a cell size, builds the
 * rows and gives the shared chordRows list to ChordAdapter. onResume refreshes the tuning caption
 * and rebuilds the rows in place when the instrument from the note name style changes.
 * buildChordRows depends on columnCount, so it must run after onCreateView has set it.
 */
package app.chords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.Analytics;

import callbacks.ChordSelectionListener;

import app.chords2.ChordQuality;
import app.chords2.Fingering;
import app.chords2.Instrument;
import app.chords2.PitchClass;
import app.chords2.Tuning;
import app.chords2.Tunings;
import app.chords2.VoicingFinder;

import com.calrilia.guitartools.settings.SettingsActivity;

import app.tuner.settings.TuningPrefs;

import app.sound.SoundPoolPlayer;

import util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ChordsSimpleFragment extends Fragment {

		
	// Displays the chord names and fingerings that can be clicked
	public ListView listView;
	/**
	 * Null until the first onResume, which forces one rebuild on the first resume.
	 */
	public Instrument lastInstrument;
	public ArrayList chordRows;

	// How many fingerings are shown next to each other
	public int columnCount;

	/**
	 * onResume compares this with Tunings.standardTuning to decide whether to rebuild.
	 */
	public Tuning selectedTuning = Tunings.standardTuning;

	public static final int INITIAL_INDEX;

	static {
		INITIAL_INDEX = 0;
	}
	
	// Textview showing the selected tuning
	public TextView tuningCaption;
	
	public ChordAdapter chordAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(com.calrilia.mandolintuner.R.layout.chords_simple_fragment, container, false);
				
		tuningCaption = (TextView)view.findViewById(com.calrilia.mandolintuner.R.id.tuningCaption);
		tuningCaption.setOnClickListener(new OpenFragmentClickListener(this));
		
		listView = (ListView) view.findViewById(com.calrilia.mandolintuner.R.id.listView);

        int screenWidthDp = Constants.getScreenWidthDp(requireActivity());

		// Screens wider than 400dp get four columns, others three.
		columnCount = screenWidthDp > 400 ? 4 : 3;
		int marginPx = requireActivity().getResources().getDimensionPixelSize(com.calrilia.mandolintuner.R.dimen.chords_fingerings_margin);
		int chordLayoutWidthPx = 2*marginPx;

        int screenWidthPx = Constants.dpToPx(requireContext(), screenWidthDp);
        // Example: a 1080px screen with a 24px margin gives (1080 - 48) / 4 = 258px per column in
        // integer division; if 20dp is 52px the width becomes 206px, and the height is (int)(206 *
        // 1.45) = 298px.
        int fingeringViewWidthPx = (screenWidthPx - chordLayoutWidthPx) / columnCount;

		// Keep some space between the fingerings
        fingeringViewWidthPx -= Constants.dpToPx(requireContext(), 20);
		int fingeringViewHeightPx = (int) (fingeringViewWidthPx * 1.45f);

		// Must follow the columnCount assignment, since the rows are filled with that many
		// columns.
		buildChordRows();

		// Get a SimpleAdapter for the list view
		chordAdapter = new ChordAdapter(requireActivity(), columnCount, fingeringViewWidthPx, fingeringViewHeightPx, chordRows, new ChordSelectionListener(this));

		// The adapter's callback wraps this fragment in a ChordSelectionListener, which
		// ChordClickListener casts back to reach it.
		listView.setAdapter(chordAdapter);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first makes the chords menu replace any items already there instead of adding
		// to them.
		menu.clear(); inflater.inflate(com.calrilia.mandolintuner.R.menu.chords_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the settings item is handled; returning false lets other handlers see any other
		// item.
		if (item.getItemId() == com.calrilia.mandolintuner.R.id.menuitem_Settings) {
			Activity activity = requireActivity();
			activity.startActivity(new Intent(activity, SettingsActivity.class));
			return true;
		}
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();

		Analytics analytics = Analytics.getInstance(requireContext());
		analytics.trackScreen("ChordsSimpleFragment");
		requireActivity().setTitle(getResources().getString(com.calrilia.mandolintuner.R.string.app_name));

		// The caption uses the same getLastTuning call as buildChordRows, so it names the tuning
		// the fingerings were built for.
		tuningCaption.setText(TuningPrefs.getLastTuning(requireContext(), 1, new ArrayList<>(), new ArrayList<>()).getDisplayName(requireContext()));
				
		TuningPrefs.getState(requireContext());
		Tuning currentTuning = Tunings.standardTuning;
		Instrument currentInstrument = TuningPrefs.getNoteNameStyle(requireContext());
		
		// chordRows is refilled in place, so notifying the existing adapter is enough to redraw
		// the list.
		if (lastInstrument == null || currentInstrument != lastInstrument || !currentTuning.equals(selectedTuning)) {
			lastInstrument = currentInstrument;
			selectedTuning = currentTuning;
			buildChordRows();
			chordAdapter.notifyDataSetChanged();
		}

        // Obtains the shared SoundPoolPlayer with the application context; the returned instance
        // is not kept here.
        SoundPoolPlayer.Companion.getInstance(requireActivity().getApplicationContext());
	}
	
	/**
	 * Builds the row data for the list, one pitch class per row.
	 */
	public void buildChordRows() {
		
		// The tuning comes from the stored preferences, not from selectedTuning.
		Tuning tuning = TuningPrefs.getLastTuning(requireContext(), 1, new ArrayList<>(), new ArrayList<>());
		
		// Make a list of maps that represent a row. Each row maps DATA_KEY_CHORD + column
		// to a Fingering object and DATA_KEY_TUNING + column to the tuning.
		final String DATA_KEY_CHORD = "DATA_KEY_CHORD";
		final String DATA_KEY_TUNING = "DATA_KEY_TUNING";
		// The adapter keeps this list, so a rebuild refills it in place.
		if (chordRows == null) {
			chordRows = new ArrayList();
		}
		// Clearing keeps repeated builds from adding rows on top of the old ones.
		chordRows.clear();

		ChordQuality[] chordQualities = { ChordQuality.MAJ, ChordQuality.MIN, ChordQuality.DOM7, ChordQuality.MIN7 };
		PitchClass[] pitchClasses = { PitchClass.C, PitchClass.D, PitchClass.E, PitchClass.F, PitchClass.G, PitchClass.A, PitchClass.B };
		
		for (PitchClass pitchClass : pitchClasses) {
			HashMap rowMap = new HashMap();
			
			for (int index = 0; index < columnCount; index++) {
				// The column number selects the quality, so it must stay below the four entries of
				// chordQualities. findVoicings must return at least one voicing with at least one
				// fingering, or get(0) throws.
				ChordQuality chordQuality = chordQualities[index];
				
				// Take the first fingering of the first voicing
				Fingering fingering = VoicingFinder.findVoicings(tuning, pitchClass, chordQuality).get(INITIAL_INDEX).get(INITIAL_INDEX);
								
				rowMap.put(DATA_KEY_CHORD + index, fingering);
				rowMap.put(DATA_KEY_TUNING + index, tuning);
			}
			
			// One row per pitch class, so the list always has seven rows.
			chordRows.add(rowMap);
		}		
	}


}
