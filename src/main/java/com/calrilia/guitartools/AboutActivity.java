/*
 * About screen: it shows the app version with a premium marker, links other apps and social pages
 * through click listeners, and offers a menu item that opens the privacy policy in a viewer.
 * Screen views are reported to Analytics on each resume. The two static helpers open store
 * listings from any FragmentActivity and fall back to a toast when no app can handle the link.
 */
package com.calrilia.guitartools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.calrilia.mandolintuner.R;

import compat.CompatActivity;

import listeners.OpenAppListener;

import app.tuner.settings.PremiumStatus;

import analytics.Analytics;
import support.FacebookClickListener;
import support.OtherAppClickListener;
import support.TwitterClickListener;

public class AboutActivity extends CompatActivity {
    private static final String TAG = "AboutActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // The toolbar becomes the action bar through the AppCompat delegate, so the menu from
        // onCreateOptionsMenu appears in it.
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        
        getDelegate().setSupportActionBar(myToolbar);
        
        TextView textViewVersion = findViewById(R.id.about_activity_txt_version);
        String versionName = null;
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for basic package info only; a lookup failure is logged and handled like
            // a missing version name.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "version not found");
            packageInfo = null;
        }
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        if (versionName == null) {
            // INVISIBLE rather than GONE keeps the version view's space in the layout.
            textViewVersion.setVisibility(View.INVISIBLE);
        } else {
            // For version name "2.0" with premium unlocked the text becomes "v2.0(Premium)", with
            // no space before the marker.
            String nameAndVersion = "v" + versionName;
            if (PremiumStatus.isPremiumUnlocked(this))
                nameAndVersion += "(Premium)";
            textViewVersion.setText(nameAndVersion);
        }

        View view = findViewById(R.id.about_other_apps_view_myear);
        view.setOnClickListener(new OtherAppClickListener(this));
        view = findViewById(R.id.about_other_apps_view_musictheory);
        // The value 1 passed to OpenAppListener selects which app it opens; that mapping lives in
        // the listener.
        view.setOnClickListener(new OpenAppListener(1, this));
        view = findViewById(R.id.about_activity_twitter);
        view.setOnClickListener(new TwitterClickListener(this));
        view = findViewById(R.id.about_activity_facebook);
        view.setOnClickListener(new FacebookClickListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.about_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuitem_privacyPolicy) {
            Analytics.getInstance(this);

            String url = "http://samplestudio.example/privacy_mandolintuner.html";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        }

        // Any other item falls through to the default handling, such as the up button.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // TAG is also the screen name reported to Analytics.
        Analytics.getInstance(this).trackScreen(TAG);
    }

    public static void openMusicTheoryStore(FragmentActivity activity) {
        try {
            // The market scheme is only resolved by an installed store app; without one,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calrilia.musictheory")));
        } catch (ActivityNotFoundException exc) {
            // The failure is shown to the user and logged as an exception rather than crashing the
            // screen.
            Toast.makeText(activity, "Failed to open Google Play Store", Toast.LENGTH_SHORT).show();
            Analytics.getInstance(activity).logException(exc);
        }
    }

    public static void openEarTrainingStore(FragmentActivity activity) {
        try {
            // Same pattern as openMusicTheoryStore, with a different package id.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calrilia.eartraining")));
        } catch (ActivityNotFoundException exc) {
            Toast.makeText(activity, "Failed to open Google Play Store", Toast.LENGTH_SHORT).show();
            Analytics.getInstance(activity).logException(exc);
        }
    }

}
