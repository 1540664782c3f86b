/*
 * Lays out one list row as up to four chord cells: for each column it reads a Fingering and a
 * Tuning from the row's map under "DATA_KEY_CHORD" and "DATA_KEY_TUNING" plus the column number.
 * It then sizes the fingering view, shows the spelled chord name and attaches a ChordClickListener
 * carrying that chord. Cells past columnCount are hidden. The row list is kept by reference, so
 * the owning fragment can refill it and call notifyDataSetChanged instead of making a new adapter.
 */
package app.chords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import callbacks.ChordSelectionListener;

import app.chords2.Fingering;
import app.chords2.Tuning;

import com.calrilia.guitartools.modes.chords.ChordFingeringView;
import com.calrilia.mandolintuner.R;

import app.tuner.settings.TuningPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChordAdapter extends SimpleAdapter {

    public final Context context;
	public final int columnCount;
	public final int fingeringViewHeightPx;
	public final int fingeringViewWidthPx;
    public final ChordCallback callback;
    public final List<? extends Map<String, Object>> data;

    public ChordAdapter(FragmentActivity context, int columnCount, int fingeringViewWidthPx, int fingeringViewHeightPx,
                        ArrayList data, ChordSelectionListener callback) {
        // The from/to mappings are null because getView does all the binding itself; the base
        // class still takes the row count from the same data list.
        super(context, data, android.R.layout.simple_list_item_2, null, null);

        this.context = context;
        this.data = data;
		this.columnCount = columnCount;
		this.fingeringViewHeightPx = fingeringViewHeightPx;
		this.fingeringViewWidthPx = fingeringViewWidthPx;
        this.callback = callback;
	}
	
	/**
	 * These three arrays are indexed by column 0 to 3, so columnCount must be at most 4 or the
	 * lookups in getView throw ArrayIndexOutOfBoundsException.
	 */
	public static final int[] CHORD_NAME_IDS = { R.id.chordName1,
		R.id.chordName2,
		R.id.chordName3,
		R.id.chordName4,
	};
	
	public static final int[] FINGERING_VIEW_IDS = { R.id.fingeringView1,
		R.id.fingeringView2,
		R.id.fingeringView3,
		R.id.fingeringView4,
	};
	
	public static final int[] CHORD_LAYOUT_IDS = { R.id.chordLayout1,
		R.id.chordLayout2,
		R.id.chordLayout3,
		R.id.chordLayout4,
	};
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full; a new row is inflated without a parent, so its root
		// layout params come from the list when it is added.
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.chords_simple_list_item, null);
		}
		
		Map map = (Map) data.get(position);
		
		Fingering chord;
		Tuning tuning;
		
		// Every column below columnCount must have both keys in the row map; a missing chord is
		// null and fails at chord.root.
		for (int index = 0; index < columnCount; index++) {
			chord = (Fingering) map.get("DATA_KEY_CHORD" + index);
			tuning = (Tuning) map.get("DATA_KEY_TUNING" + index);
			String[] chordSpelling = chord.root.spell(TuningPrefs.getNoteNameStyle(context));
            int chordNameId = CHORD_NAME_IDS[index];
			TextView chordNameView = (TextView) view.findViewById(chordNameId);
			ChordFingeringView chordFingeringView = (ChordFingeringView) view.findViewById(FINGERING_VIEW_IDS[index]);

			// The size is written on every bind, so recycled rows also take the size computed by
			// the fragment.
			ViewGroup.LayoutParams layoutParams = chordFingeringView.getLayoutParams();
			layoutParams.height = fingeringViewHeightPx;
			layoutParams.width = fingeringViewWidthPx;
			chordFingeringView.setLayoutParams(layoutParams);
			// Chord and tuning are set together under the view's own lock, so any code that locks
			// the view reads a matching pair.
			synchronized (chordFingeringView) {
				chordFingeringView.chord = chord;
				chordFingeringView.tuning = tuning;
			}
			// The name is the first two parts of the spelling joined, followed by the quality's
			// suffix.
			chordNameView.setText(chordSpelling[0] + chordSpelling[1] + chord.quality.suffix);
			chordFingeringView.clickListener = new ChordClickListener(this, chord);
		}
		
		// Hide the surrounding layouts where no chords are set
		for (int index = columnCount; index < 4; index++) {
			view.findViewById(CHORD_LAYOUT_IDS[index]).setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public interface ChordCallback {
	}
}
