/*
 * Main screen host: it keeps the display on, migrates tuning preferences, installs the toolbar,
 * hosts MainFragment, and wires the billing lifecycle to the activity. A banner ad is created once
 * and only while premium is locked, and its resume, pause and destroy follow the activity's
 * lifecycle through adHolder. Permission results are sent to callbacks registered in
 * PermissionRequests, keyed by the request code.
 */
package com.calrilia.guitartools;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ads.AdRequest;
import ads.AdSize;
import ads.BannerAdView;

import com.calrilia.guitartools.inappbilling.BillingClientLifecycle;
import com.calrilia.mandolintuner.R;

import compat.CompatActivity;

import java.util.Map;

import app.tuner.settings.PremiumStatus;
import app.tuner.settings.TuningPrefs;

import screens.MainFragment;

import support.AdHolder;
import support.BillingObserver;
import support.PermissionRequests;

public class MainActivity extends CompatActivity {
    
    /**
     * Shared billing instance; it observes this activity's lifecycle and publishes purchase events
     * to BillingObserver.
     */
    public BillingClientLifecycle billingLifecycle;
    
    public LinearLayout adContainer;
    /**
     * Stays null until the first ad is created, and the lifecycle methods check it before touching
     * the ad view.
     */
    public AdHolder adHolder;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this,
                "\u1d21 \u1d21 \u1d21 . \u0493 \u1d00 \u0280 s \u0280 \u1d0f \u026a \u1d05 . \u1d04 \u1d0f \u1d0d", Toast.LENGTH_LONG)
                .show();
        
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        GuitarToolsApplication application = (GuitarToolsApplication) getApplication();
        // Migration runs before the layout is inflated, so the fragments read already migrated
        // preferences.
        TuningPrefs.migratePreferences(application);
        
        setContentView(R.layout.main_activity);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        getDelegate().setSupportActionBar(myToolbar);
        
        adContainer = findViewById(R.id.ad_view_container);
        
        application = (GuitarToolsApplication) getApplication();
        billingLifecycle = BillingClientLifecycle.getInstance(application);
        
        // Adding the lifecycle observer lets the billing client react to this activity's lifecycle
        // events without explicit calls here.
        getLifecycle().addObserver(billingLifecycle);
        
        BillingObserver observer = new BillingObserver(this);
        // Observing with this activity as owner delivers purchase events only while it is active
        // and removes the observer when it is destroyed.
        billingLifecycle.purchaseEvents.observe(this, observer);
        
        // After recreation the FragmentManager restores MainFragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            MainFragment mainFragment = new MainFragment();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.main_fragment, mainFragment);
            transaction.commit();
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // loadAds runs on every resume, so a premium unlock made elsewhere hides the banner
        // container when the user returns.
        loadAds();
        if (adHolder != null)
            adHolder.adView.resume();
    }
    
    public final void loadAds() {
        boolean unlocked = PremiumStatus.isPremiumUnlocked(this);
        if (!unlocked) {
            // The null check keeps repeated resumes from adding a second banner to the container.
            if (adHolder == null) {
                BannerAdView adView = new BannerAdView(this);
                adView.setAdUnitId("ca-app-pub-0000000000000000~0000000000");
                adView.setAdSize(AdSize.BANNER);
                adContainer.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
                AdRequest request = new AdRequest(builder);
                adView.loadAd(request);
                AdHolder holder = new AdHolder();
                holder.adView = adView;
                adHolder = holder;
            }
        } else
            adContainer.setVisibility(View.GONE);
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        if (adHolder != null)
            adHolder.adView.pause();
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adHolder != null)
            adHolder.adView.destroy();
    }
    
    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // requestCode is treated as a PermissionType ordinal, so requests must be issued with
        // ordinal() as their code; any other value throws ArrayIndexOutOfBoundsException.
        PermissionRequests.PermissionType permissionType = PermissionRequests.PermissionType.values()[requestCode];
        Map<PermissionRequests.PermissionType, PermissionRequests.PermissionCallback> callbacks = PermissionRequests.callbacks;
        // An empty permissions array means the request was interrupted, which is reported as a
        // cancellation.
        if (permissions == null || permissions.length == 0)
            callbacks.get(permissionType).onCancelled(this);
        else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callbacks.get(permissionType).onPermissionGranted(this);
        } else {
            callbacks.get(permissionType).onPermissionDenied(this);
        }
    }
    
}
