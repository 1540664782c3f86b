/*
 * Checks the tuning list. The tuner's tuning name must open it, a chosen row must become the
 * tuning that both the tuner and chords modes show, and the standalone list activity must save the
 * choice and close itself. Rows are read by building each adapter view and telling headers from
 * tunings by the view ids they hold. The last test drives TuningPrefs directly to show how the
 * stored last-used list is parsed and rewritten. Singletons are cleared before and after each test
 * with TunerTest.resetStatics.
 */
package app.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calrilia.guitartools.MainActivity;
import com.calrilia.guitartools.modes.tuner.TuningListActivity;
import com.calrilia.mandolintuner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.chords.ChordsSimpleFragment;
import app.chords2.Pitch;
import app.chords2.Tuning;
import app.chords2.Tunings;
import app.tuner.settings.TuningPrefs;
import screens.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class TuningListTest {

    /**
     * The wildcard type is needed because one test drives MainActivity and another drives
     * TuningListActivity.
     */
    private ActivityController<? extends FragmentActivity> controller;

    @Before
    public void setUp() {
        TunerTest.resetStatics();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is shut down before resetStatics, so the tuner's engine stops through
            // the lifecycle first.
            controller.pause().stop().destroy();
        }
        TunerTest.resetStatics();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as the list shows it: "title / subtitle" for a tuning, "[title]" for a header. */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row each time, so rows does not
            // depend on the list being laid out.
            View row = adapter.getView(i, null, list);
            TextView header = row.findViewById(R.id.separatorTitle);
            // A row with a separatorTitle view is a header. Any other row must hold title and
            // subtitle views, or the cast and getText throw.
            rows.add(header != null ? "[" + header.getText() + "]"
                    : ((TextView) row.findViewById(R.id.title)).getText() + " / " + ((TextView) row.findViewById(R.id.subtitle)).getText());
        }
        return rows;
    }

    private static void tapRow(ListView list, int position) {
        // The position also serves as the item id, and the click reaches the list's listener
        // without a layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static MainFragment mainFragment(FragmentActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static ListView openListFromTuner(FragmentActivity activity) {
        // The click replaces what the main_fragment container holds with the list fragment.
        activity.findViewById(R.id.tuner_tuning_name).performClick();
        idle();
        TuningsListFragment list = (TuningsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        return list.tuningListView;
    }

    @Test
    public void tuningNameOpensListWhoseChoiceTunerListAndChordsUse() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentActivity activity = controller.get();
        ListView list = openListFromTuner(activity);
        assertEquals(Arrays.asList(
                "Standard tuning / G3-D4-A4-E5",
                "Piccolo/sopranino / C4-G4-D5-A5",
                "Tenor/alto / C3-G3-D4-A4",
                "Octave/mandola / G2-D3-A3-E4"), rows(list));

        // Row 3 is Octave/mandola, the last of the four rows while there is no last-used history.
        tapRow(list, 3);
        TunerFragment tuner = (TunerFragment) mainFragment(activity).getChildFragmentManager().findFragmentById(R.id.mode_container);
        assertEquals("Octave/mandola", tuner.textViewTuningName.getText().toString());
        // The strings are compared as lists because equals on arrays compares identity.
        assertEquals(Arrays.asList(Pitch.G2, Pitch.D3, Pitch.A3, Pitch.E4), Arrays.asList(TuningPrefs.getState(activity).tuning.strings));

        List<String> reopened = rows(openListFromTuner(activity));
        // After one choice, the list starts with a Last used header and that tuning, then an Other
        // tunings header and the three others: six rows in all.
        assertEquals(Arrays.asList("[Last used]", "Octave/mandola / G2-D3-A3-E4", "[Other tunings]"), reopened.subList(0, 3));
        assertEquals(6, reopened.size());
        // Popping the back stack puts MainFragment back in main_fragment before the mode switch.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Mode 1 is chords, and its caption must follow the same stored tuning.
        mainFragment(activity).showMode(1);
        idle();
        ChordsSimpleFragment chords = (ChordsSimpleFragment) mainFragment(activity).getChildFragmentManager().findFragmentById(R.id.mode_container);
        assertEquals("Octave/mandola", chords.tuningCaption.getText().toString());
    }

    @Test
    public void listActivityKeepsChoiceAndClosesItself() {
        controller = Robolectric.buildActivity(TuningListActivity.class).setup();
        TuningListActivity activity = (TuningListActivity) controller.get();
        TuningsListFragment fragment = (TuningsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tuning_main_fragment);
        // With no last-used history there is no header above the tunings, so row 1 is
        // Tunings.tunings.get(1).
        tapRow(fragment.tuningListView, 1);
        assertSame(Tunings.tunings.get(1), TuningPrefs.getState(activity).tuning);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastUsedSkipsWhatNamesNoTuningAndSavingPutsTheChoiceFirstOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // 7 and abc name none of the four tunings and are skipped. That leaves 3 as the only
        // last-used entry and 0, 1, 2 as the others.
        TuningPrefs.prefs(context).edit().putString("KEY_TUNER_TUNING_LAST", "7,abc,3").commit();
        List<Integer> lastUsed = new ArrayList<>();
        List<Integer> others = new ArrayList<>();
        // The returned tuning is the first valid last-used one, here index 3.
        Tuning tuning = TuningPrefs.getLastTuning(context, 1, lastUsed, others);
        assertEquals(Arrays.asList(3), lastUsed);
        assertEquals(Arrays.asList(0, 1, 2), others);
        assertSame(Tunings.tunings.get(3), tuning);

        TuningPrefs.prefs(context).edit().putString("KEY_TUNER_TUNING_LAST", "0,2,1").commit();
        // Saving 2 moves it to the front and drops its older copy, so "0,2,1" becomes "2,0,1". It
        // also becomes the current tuning.
        TuningPrefs.saveLastUsedTuning(context, 2);
        assertEquals("2,0,1", TuningPrefs.prefs(context).getString("KEY_TUNER_TUNING_LAST", null));
        assertSame(Tunings.tunings.get(2), TuningPrefs.getState(context).tuning);
    }
}
