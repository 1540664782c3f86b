/*
 * Plays the clicked chord, then logs a "select_content" analytics event whose item id and name are
 * both the chord's describe() text.
 */
package app.chords;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import analytics.Analytics;

import callbacks.ChordSelectionListener;

import app.chords2.Fingering;

import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.x1_2;

import playback.ChordPlayer;

public final class ChordClickListener implements View.OnClickListener {
	public final Fingering chord;
    public final ChordAdapter adapter;

    public ChordClickListener(ChordAdapter adapter, Fingering chord) {

        this.adapter = adapter;
        this.chord = chord;
    }

	@Override
	public void onClick(View v) {
		// The adapter's callback must be a ChordSelectionListener whose target is a
		// ChordsSimpleFragment, or the casts throw ClassCastException; requireContext throws if
		// the fragment is detached.
		ChordsSimpleFragment fragment = (ChordsSimpleFragment) ((ChordSelectionListener) adapter.callback).target;
		Context context = fragment.requireContext();
		ChordPlayer.play(context, chord);

		Analytics analytics = Analytics.getInstance(fragment.requireContext());
		String chordName = chord.describe();
		Bundle bundle = new Bundle();
		bundle.putString("item_id", chordName);
		bundle.putString("item_name", chordName);
		bundle.putString("content_type", "chordSimple.clickChord");
		// The event name and bundle are handed to the analytics instance's firebaseAnalytics
		// field.
		j2_2 measurement = analytics.firebaseAnalytics.a;
		measurement.b(new x1_2(measurement, null, "select_content", bundle, false));
	}
}
