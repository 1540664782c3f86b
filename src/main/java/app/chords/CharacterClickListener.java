/*
 * Handles a tap on one chord-quality button in the quality selection dialog. It saves that
 * quality, refreshes the parent chords screen and then closes the dialog. One instance is made per
 * button and holds the owning dialog and the quality that button shows.
 */
package app.chords;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.chords2.ChordQuality;

import analytics.Analytics;

public final class CharacterClickListener implements View.OnClickListener {
    public final ChordCharacterFragment fragment;
    public final ChordQuality quality;

    public CharacterClickListener(ChordCharacterFragment chordCharacterFragment, ChordQuality chordQuality) {
        this.fragment = chordCharacterFragment;
        this.quality = chordQuality;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.requireContext()).edit();
        // The enum ordinal is stored, so reordering ChordQuality changes what every saved value
        // means.
        editor.putInt("KEY_CHORDS_MODE_CHORD_CHARACTER", this.quality.ordinal());
        editor.commit();
        this.fragment.parentFragment.updateButtonLabels();
        this.fragment.parentFragment.populateFingerings();
        Analytics.getInstance(this.fragment.requireContext());
        this.fragment.dismiss();
    }
}
