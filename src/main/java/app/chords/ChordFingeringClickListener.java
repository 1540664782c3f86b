/*
 * Plays the chord drawn by one fingering view on the advanced chords screen when it is tapped,
 * then logs the tap as a select_content analytics event. The index given at construction must
 * equal the view's position in the fragment's chordViews list, and populateFingerings builds them
 * to match.
 */
package app.chords;

import android.os.Bundle;
import android.view.View;

import app.chords2.Fingering;

import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.x1_2;

import playback.ChordPlayer;

import analytics.Analytics;

public final class ChordFingeringClickListener implements View.OnClickListener {
    public final ChordsAdvancedFragment fragment;
    public final int fingeringIndex;

    public ChordFingeringClickListener(ChordsAdvancedFragment chordsAdvancedFragment, int fingeringIndex) {
        this.fragment = chordsAdvancedFragment;
        this.fingeringIndex = fingeringIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChordsAdvancedFragment chordsAdvancedFragment = this.fragment;
        Fingering chord = chordsAdvancedFragment.chordViews.get(this.fingeringIndex).getChord();
        ChordPlayer.play(chordsAdvancedFragment.requireContext(), chord);
        Analytics analytics = Analytics.getInstance(chordsAdvancedFragment.requireContext());
        // The chord's text description serves as both the item id and the item name, and
        // content_type marks the advanced chords screen as the source.
        String chordName = chord.describe();
        Bundle bundle = new Bundle();
        bundle.putString("item_id", chordName);
        bundle.putString("item_name", chordName);
        bundle.putString("content_type", "chordAdv.clickChord");
        j2_2 client = analytics.firebaseAnalytics.a;
        client.b(new x1_2(client, null, "select_content", bundle, false));
    }
}
