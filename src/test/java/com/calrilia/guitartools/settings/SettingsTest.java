/*
 * Robolectric tests that drive MainActivity to the settings screen through its menu and check that
 * the theme, note-name and link entries take effect. setUp builds a resumed MainActivity. showMode
 * switches its mode by clicking a mode button. openSettings clicks the Settings menu item, pauses
 * MainActivity and builds SettingsActivity from the captured intent. MainActivity then stays
 * paused, so a test that goes back to it must resume it, and tearDown pauses it only if it is
 * still resumed. Clicks post their work to the main looper, so idle runs that work before any
 * result is read.
 */
package com.calrilia.guitartools.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.calrilia.guitartools.MainActivity;
import com.calrilia.mandolintuner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chords.ChordAdapter;
import app.chords.ChordsAdvancedFragment;
import app.chords.ChordsSimpleFragment;
import app.tuner.settings.TuningPrefs;
import app.tuning.TunerFragment;
import app.tuning.TunerTest;
import screens.MainFragment;
import settings.SettingsFragment;

/** The settings screen, opened from each mode's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context, used to read the preferences that the settings screen writes.
     */
    private Context app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TunerTest.resetStatics();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // A resumed tuner keeps its note thread polling the shared tuner state; pausing ends it.
        if (main.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            main.pause();
        }
    }

    /**
     * Runs every task queued on the main looper, such as fragment transactions and dialog work
     * posted by a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment showMode(int mode) {
        MainFragment mainFragment = (MainFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // Index 0 shows the tuner, 1 the chord list and 2 the chord finder, as the casts in the
        // tests below show.
        mainFragment.modeButtons[mode].performClick();
        idle();
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.mode_container);
    }

    /** Opens settings from the menu of the mode shown, as the user does. */
    private ActivityController<SettingsActivity> openSettings() {
        shadowOf(main.get()).clickMenuItem(R.id.menuitem_Settings);
        // The shadow only records the started intent and launches nothing, so the test builds
        // SettingsActivity from this intent itself.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Mimics MainActivity going to the background while settings are open; it stays paused
        // until a test resumes it.
        main.pause();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static SettingsFragment settings(ActivityController<SettingsActivity> controller) {
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    @Test
    public void themeDialogShowsStoredChoiceAndAppliesNewOne() {
        ActivityController<SettingsActivity> controller = openSettings();
        // Each row holds the radio button to click, the theme value then stored and the night mode
        // then applied; the order night, day, system changes the value on every pass and ends
        // where it began.
        int[][] choices = {
                {R.id.radio1, TuningPrefs.THEME_NIGHT, AppCompatDelegate.MODE_NIGHT_YES},
                {R.id.radio0, TuningPrefs.THEME_DAY, AppCompatDelegate.MODE_NIGHT_NO},
                {R.id.radio2, TuningPrefs.THEME_SYSTEM, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM},
        };
        // The system theme is the stored choice at start; after each pass the clicked button is
        // the one the next dialog must show checked, e.g. radio1 after the first pass.
        int checked = R.id.radio2;
        for (int[] choice : choices) {
            // A new theme recreates the screen, so its fragment is looked up each time.
            settings(controller).findPreference("KEY_THEME_MODE").performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RadioGroup group = dialog.findViewById(R.id.radioGroup1);
            assertEquals(checked, group.getCheckedRadioButtonId());
            group.findViewById(choice[0]).performClick();
            idle();
            // Picking a radio button closes the dialog by itself, with no confirming button.
            assertFalse(dialog.isShowing());
            assertEquals(choice[1], TuningPrefs.getThemeMode(app));
            assertEquals(choice[2], AppCompatDelegate.getDefaultNightMode());
            checked = choice[0];
        }
    }

    @Test
    public void solfegeNoteNamesShowOnTunerAndChordScreens() {
        // The chord list is opened and kept before settings, so the later checks read this same
        // fragment instance and prove it was refreshed, not replaced.
        ChordsSimpleFragment chords = (ChordsSimpleFragment) showMode(1);
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsFragment settings = settings(controller);
        settings.findPreference("KEY_NOTE_NAME_STYLE").performClick();
        idle();
        // The list preference shows its choices in a DialogFragment found under this tag in the
        // settings fragment's manager.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        // Position 1 is the second choice, which stores the SOLFEGE style checked below.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("SOLFEGE", TuningPrefs.getNoteNameStyle(app).name());
        // Settings is closed and MainActivity resumed, as when the user goes back, so the new
        // style is picked up on return.
        controller.pause().stop().destroy();
        main.resume();
        idle();

        // The chord list that was showing is rebuilt with the new names.
        View row = chords.listView.getChildAt(0);
        assertEquals("Do", ((TextView) row.findViewById(ChordAdapter.CHORD_NAME_IDS[0])).getText().toString());
        assertEquals("Dom", ((TextView) row.findViewById(ChordAdapter.CHORD_NAME_IDS[1])).getText().toString());

        ChordsAdvancedFragment finder = (ChordsAdvancedFragment) showMode(2);
        assertEquals("Do", finder.rootNoteButton.getText().toString());

        TunerFragment tuner = (TunerFragment) showMode(0);
        List<String> labels = new ArrayList<>();
        // A Canvas subclass that only collects the strings passed to drawText, so the drawn labels
        // can be read without rendering.
        tuner.instrumentView.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        // containsAll passes whatever the order and whatever other text was drawn; the list itself
        // is the failure message.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Sol", "Re", "La", "Mi")));
    }

    @Test
    public void upgradeAndAboutEntriesOpenTheirScreens() {
        // This time settings are opened from the chord finder, so that mode's menu is covered too.
        showMode(2);
        SettingsFragment settings = settings(openSettings());
        String[][] entries = {
                {"KEY_UPGRADE", "com.calrilia.guitartools.inappbilling.UpgradeActivity"},
                {"KEY_ABOUT", "com.calrilia.guitartools.AboutActivity"},
        };
        for (String[] entry : entries) {
            settings.findPreference(entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so the second pass sees only
            // the About intent.
            Intent started = shadowOf(settings.requireActivity()).getNextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
        }
    }
}
