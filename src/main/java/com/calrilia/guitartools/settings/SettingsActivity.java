/*
 * Activity for the settings screen. It inflates the layout, gives the toolbar a white title and
 * makes it the action bar, then puts a SettingsFragment into the settings container.
 */
package com.calrilia.guitartools.settings;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.calrilia.mandolintuner.R;

import compat.CompatActivity;

import settings.SettingsFragment;

/**
 * Hosts the settings list under the app's toolbar.
 */
public class SettingsActivity extends CompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // findViewById only finds the toolbar once setContentView has inflated the layout.
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getDelegate().setSupportActionBar(toolbar);
        // This runs only on a first start. After recreation the fragment manager restores the
        // existing SettingsFragment, and replacing it would throw away that restored fragment and
        // its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_fragment, new SettingsFragment()).commit();
        }
    }
}
