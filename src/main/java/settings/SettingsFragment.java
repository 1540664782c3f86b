/*
 * Preference screen built from R.xml.preferences; only the theme entry gets a listener here, a
 * SettingsCallbackHandler bound to this fragment.
 */
package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.settings.SettingsCallbackHandler;

import com.calrilia.mandolintuner.R;

/**
 * The settings list. The theme entry opens its dialog through SettingsCallbackHandler; the
 * note-name entry stores its choice itself; upgrade and about open their screens by intent.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // KEY_THEME_MODE must exist in the preferences XML, because findPreference returns null
        // for a missing key and this call would then throw.
        findPreference("KEY_THEME_MODE").setOnPreferenceClickListener(new SettingsCallbackHandler(this));
    }
}
