/*
 * Hosts the tuning list screen: it sets the layout, installs a toolbar with white title and
 * subtitle as the action bar, and puts a TuningsListFragment into the fragment container.
 */
package com.calrilia.guitartools.modes.tuner;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tuning.TuningsListFragment;

import com.calrilia.mandolintuner.R;

public class TuningListActivity extends AppCompatActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuning_list_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        getDelegate().setSupportActionBar(toolbar);

        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment itself, and a new one would replace it and drop its saved state.
        if (savedInstanceState == null) {
            final TuningsListFragment fragment = new TuningsListFragment();

            final FragmentManager frgManager = getSupportFragmentManager();
            final FragmentTransaction ft = frgManager.beginTransaction();
            // replace removes any fragment already in the container before adding this one.
            ft.replace(R.id.tuning_main_fragment, fragment);
            ft.commit();
        }
    }
}
