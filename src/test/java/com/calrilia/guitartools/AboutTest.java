/*
 * Checks the about screen: its version line, the store links for two other apps, the social links
 * and the privacy-policy menu item. Each link test clicks a view and reads back the action and
 * data of the intent it started. One test makes unresolved intents fail, to reach the toast the
 * screen shows when no store can open.
 */
package com.calrilia.guitartools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.calrilia.mandolintuner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import analytics.Analytics;

/** The about screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private Application app;
    private AboutActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so the activity built below does not reuse an analytics instance from an earlier
        // test.
        Analytics.instance = null;
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private static TextView version(AboutActivity about) {
        return about.findViewById(R.id.about_activity_txt_version);
    }

    /** Clicks the view and returns "action data" of the intent it started. */
    private String started(int viewId) {
        activity.findViewById(viewId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void showsVersionName() {
        assertEquals("v1.0", version(activity).getText().toString());
    }

    @Test
    public void versionLineMarksPremiumAndHidesWithoutVersionName() {
        // Only activities built after the flag is set must append (Premium); the one from setUp
        // was built before it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_PREMIUM_UPGRADE_STATUS", true).commit();
        assertEquals("v1.0(Premium)", version(Robolectric.buildActivity(AboutActivity.class).setup().get()).getText().toString());
        // With no version name in the package info, the version line is hidden but keeps its
        // space.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        assertEquals(View.INVISIBLE, version(Robolectric.buildActivity(AboutActivity.class).setup().get()).getVisibility());
    }

    @Test
    public void appLinksOpenTheirStorePages() {
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.calrilia.eartraining", started(R.id.about_other_apps_view_myear));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.calrilia.musictheory", started(R.id.about_other_apps_view_musictheory));
    }

    @Test
    public void appLinksWithoutStoreShowToast() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is how the screen's failure path is reached.
        shadowOf(app).checkActivities(true);
        for (int id : new int[] {R.id.about_other_apps_view_myear, R.id.about_other_apps_view_musictheory}) {
            // Resetting for each view ensures the toast checked comes from that view's click.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("Failed to open Google Play Store", ShadowToast.getTextOfLatestToast());
            // Nothing is recorded as started when the start failed.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void socialLinksAndPrivacyPolicyOpenTheirPages() {
        assertEquals(Intent.ACTION_VIEW + " https://twitter.example/samplestudio", started(R.id.about_activity_twitter));
        assertEquals(Intent.ACTION_VIEW + " https://facebook.example/samplestudio", started(R.id.about_activity_facebook));
        // The menu item is clicked through the shadow, so the options menu never has to be opened.
        shadowOf(activity).clickMenuItem(R.id.menuitem_privacyPolicy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://samplestudio.example/privacy_mandolintuner.html",
                privacy.getAction() + " " + privacy.getDataString());
    }
}
