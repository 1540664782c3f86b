/*
 * Robolectric tests that build a fresh MainActivity in each test and check its mode buttons, back
 * navigation from the tuning list, the screen_view events sent to the measurement client, and the
 * ad container. Every test must call start() first, because start() sets the controller that
 * tearDown pauses, stops and destroys. setUp clears two statics beforehand, so each activity
 * begins without the previous test's tuning state or analytics instance. shownMode idles the main
 * looper before it reads the mode fragment, so earlier clicks have taken effect.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ads.BannerAdView;

import analytics.Analytics;

import app.chords.ChordsAdvancedFragment;
import app.chords.ChordsSimpleFragment;
import app.tuner.settings.TuningPrefs;
import app.tuning.TunerFragment;

import com.calrilia.guitartools.MainActivity;
import com.calrilia.mandolintuner.R;
import com.google.android.gms.internal.measurement.x1_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen: its modes, the screens it reports to analytics, and the ad slot. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Null until start() runs; a test that never calls start() fails in tearDown.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TuningPrefs.currentState = null;
        Analytics.instance = null;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private Object shownMode(MainActivity activity) {
        // Idles first so that the fragment transaction posted by a mode click is committed. The
        // result is returned as Object because callers only test its type.
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        return main.getChildFragmentManager().findFragmentById(R.id.mode_container);
    }

    private static int textColor(MainActivity activity, int buttonId) {
        // The resolved colour int of the button's current state, comparable with getColor.
        return ((Button) activity.findViewById(buttonId)).getCurrentTextColor();
    }

    @Test
    public void buttonsSwitchBetweenTheModes() {
        MainActivity activity = start();
        assertTrue(shownMode(activity) instanceof TunerFragment);
        activity.findViewById(R.id.mode_chords).performClick();
        assertTrue(shownMode(activity) instanceof ChordsSimpleFragment);
        // The marked button is white on blue, the unmarked ones dark on light grey.
        assertEquals(activity.getColor(R.color.chord_advanced_button_color), textColor(activity, R.id.mode_chords));
        assertEquals(activity.getColor(R.color.chord_advanced_button_inactive_type), textColor(activity, R.id.mode_tuner));
        assertEquals(activity.getColor(R.color.chord_advanced_button_inactive_type), textColor(activity, R.id.mode_chord_finder));
        activity.findViewById(R.id.mode_chord_finder).performClick();
        assertTrue(shownMode(activity) instanceof ChordsAdvancedFragment);
        activity.findViewById(R.id.mode_tuner).performClick();
        assertTrue(shownMode(activity) instanceof TunerFragment);
    }

    @Test
    public void backFromTheTuningListKeepsTheMode() {
        MainActivity activity = start();
        activity.findViewById(R.id.mode_chords).performClick();
        shownMode(activity);
        activity.findViewById(R.id.tuningCaption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the tuning caption opens the tuning list, whose title replaces the app name.
        assertEquals(activity.getString(R.string.tuner_tunings_fragment_title), activity.getTitle().toString());
        // Pops synchronously in place of the back key; both the chord mode and the app name must
        // come back.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shownMode(activity) instanceof ChordsSimpleFragment);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void shownScreensLandAsMeasurementEvents() {
        MainActivity activity = start();
        activity.findViewById(R.id.mode_chord_finder).performClick();
        shownMode(activity);
        List<String> screens = new ArrayList<>();
        // j2_2.b runs each log task at once, so events arrive in call order: first the tuner shown
        // at launch, then the finder. Any event other than screen_view fails the test.
        for (x1_2 event : Analytics.getInstance(activity).firebaseAnalytics.a.events) {
            assertEquals("screen_view", event.name);
            screens.add(event.params.getString("screen_name"));
        }
        assertEquals(List.of("TunerFragment", "ChordsAdvancedFragment"), screens);
    }

    @Test
    public void unpaidUserSeesTheBannerSlot() {
        // No premium flag is stored, the default for a new install.
        ViewGroup ads = start().findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void premiumUserSeesNoBanner() {
        // commit writes the flag synchronously and before start(), so the activity built next
        // already finds it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("KEY_PREMIUM_UPGRADE_STATUS", true).commit();
        ViewGroup ads = start().findViewById(R.id.ad_view_container);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }
}
