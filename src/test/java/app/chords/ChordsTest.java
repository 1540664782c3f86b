/*
 * Robolectric tests of the chord screens, started from the main activity. The chord list and the
 * chord finder draw fingerings, a tap on a diagram strums its notes and logs an event, and dialogs
 * mark the stored choice. Helpers click mode buttons and dispatch touches, then idle the main
 * looper so posted work runs. Strums are checked through the sound player's pending loads, since
 * samples never finish loading here. setUp clears shared statics and tearDown stops the player's
 * executor, so one test cannot leak into the next.
 */
package app.chords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrilia.guitartools.MainActivity;
import com.calrilia.guitartools.StartTest;
import com.calrilia.guitartools.modes.chords.ChordFingeringView;
import com.calrilia.mandolintuner.R;
import com.google.android.gms.internal.measurement.x1_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.ConcurrentModificationException;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import app.chords2.ChordQuality;
import app.chords2.Fingering;
import app.chords2.PitchClass;
import app.chords2.Tunings;
import app.chords2.VoicingFinder;
import app.sound.SoundPoolPlayer;
import app.tuner.settings.TuningPrefs;
import app.tuning.TunerTest;
import screens.MainFragment;
import playback.ChordPlayer;
import sounds.SoundFiles;

/** The chord list and the chord finder, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChordsTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears shared statics so state left by an earlier test cannot change what the screens
        // show.
        TunerTest.resetStatics();
    }

    @After
    public void tearDown() {
        // Stops the player's polls for tones whose loads never complete here.
        if (SoundPoolPlayer.instance != null) {
            SoundPoolPlayer.instance.executor.shutdownNow();
        }
    }

    /**
     * Clicks the mode button at index mode in the main fragment. As the casts below show, 1 opens
     * the chord list and 2 opens the chord finder.
     */
    private MainActivity startInMode(int mode) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).modeButtons[mode].performClick();
        idle();
        return activity;
    }

    /**
     * The current mode's fragment lives in the main fragment's child manager, inside
     * mode_container.
     */
    private static Fragment mode(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                .getChildFragmentManager().findFragmentById(R.id.mode_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A press and a release at (5, 5), both stamped time 0, are enough for the view's click
     * handling.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Waits (bounded) until every note of the strum has gone to the player; returns the notes it was asked to load. */
    private static Set<Integer> strummed() throws Exception {
        // The strum's executor has one thread and runs by due time, so this runs after the last string.
        ChordPlayer.executor.schedule(() -> { }, 4 * ChordPlayer.STRUM_DELAY_MS, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS);
        // Each strummed note is queued for loading and loads never finish here, so pendingLoads
        // holds the strum's notes as MIDI numbers.
        return new HashSet<>(SoundPoolPlayer.instance.pendingLoads.values());
    }

    private static Set<Integer> notes(Integer... midis) {
        return new HashSet<>(Arrays.asList(midis));
    }

    private String lastEvent() {
        // Joins the newest recorded event's name with its content_type and item_name params into
        // one string to compare.
        List<x1_2> events = Analytics.getInstance(app).firebaseAnalytics.a.events;
        x1_2 last = events.get(events.size() - 1);
        return last.name + " " + last.params.getString("content_type") + " " + last.params.getString("item_name");
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void chordListShowsAndPlaysChords() throws Exception {
        // At 411 dp wide a row holds four chords: C, Cm, C7, Cm7.
        MainActivity activity = startInMode(1);
        View row = ((ChordsSimpleFragment) mode(activity)).listView.getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int id : ChordAdapter.CHORD_NAME_IDS) {
            names.add(((TextView) row.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("C", "Cm", "C7", "Cm7"), names);
        ChordFingeringView c = row.findViewById(R.id.fingeringView1);
        // Standard tuning G3 D4 A4 E5 is MIDI 55 62 69 76. Frets 0-2-3-0 add 0, 2, 3 and 0, giving
        // 55 64 72 76, the notes the tap must strum.
        assertEquals("0-2-3-0", c.chord.toFretString());
        // Writes the screen as a PNG to look at; nothing is asserted on it.
        StartTest.writePng(activity, new File("target/chords.png"));

        tap(c);
        assertEquals(notes(55, 64, 72, 76), strummed()); // G3 E4 C5 E5
        // The item name joins the root, the quality and the frets of the tapped chord.
        assertEquals("select_content chordSimple.clickChord C MAJ 0-2-3-0", lastEvent());
    }

    @Test
    public void resumeWithChangedNameStyleShowsRowsOfTheStoredTuning() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment)).modeButtons[1].performClick();
        idle();
        ChordsSimpleFragment chords = (ChordsSimpleFragment) mode(controller.get());
        // Tuning 2 and the solfege name style are stored behind the running screen; pause and
        // resume must rebuild the rows from them.
        TuningPrefs.saveLastUsedTuning(app, 2);
        TuningPrefs.prefs(app).edit().putString("KEY_NOTE_NAME_STYLE", "SOLFEGE").commit();
        controller.pause().resume();
        idle();
        ChordFingeringView c = chords.listView.getChildAt(0).findViewById(R.id.fingeringView1);
        // Tuning 2 is C3 G3 D4 A4, so C major is played 0-0-2-3.
        assertEquals("C MAJ 0-0-2-3", c.chord.describe());
    }

    @Test
    public void chordFinderShowsChosenChordAndPlaysIt() throws Exception {
        MainActivity activity = startInMode(2);
        ChordsAdvancedFragment finder = (ChordsAdvancedFragment) mode(activity);

        // Root button 2 and character button 3 give D and m7, as the next asserts show.
        finder.rootNoteButton.performClick();
        idle();
        ((ChordRootNoteFragment) dialog(activity, "ChordRootNoteSelectFragment")).rootNoteButtons[2].performClick();
        idle();
        finder.characterButton.performClick();
        idle();
        ((ChordCharacterFragment) dialog(activity, "ChordCharSelectFragment")).characterButtons[3].performClick();
        idle();
        assertEquals("D", shown(finder.rootNoteButton));
        assertEquals("m7", shown(finder.characterButton));
        List<String> fingerings = new ArrayList<>();
        for (ChordFingeringView view : finder.chordViews) {
            fingerings.add(view.chord.describe());
        }
        // D m7 has two voicings in standard tuning, listed lowest first: 5-3-5-5 and 7-7-8-8.
        assertEquals(Arrays.asList("D MIN7 5-3-5-5", "D MIN7 7-7-8-8"), fingerings);
        StartTest.writePng(activity, new File("target/chord_finder.png"));

        // Reopened, each dialog marks the stored choice.
        finder.rootNoteButton.performClick();
        idle();
        ChordRootNoteFragment roots = (ChordRootNoteFragment) dialog(activity, "ChordRootNoteSelectFragment");
        // Only the chosen button has the selected background and bold text; every other button has
        // the plain ones.
        assertMarked(roots.rootNoteButtons, 2);
        roots.dismiss();
        finder.characterButton.performClick();
        idle();
        ChordCharacterFragment characters = (ChordCharacterFragment) dialog(activity, "ChordCharSelectFragment");
        assertMarked(characters.characterButtons, 3);
        assertEquals("m7", shown(characters.characterButtons[3]));
        characters.dismiss();
        idle();

        tap(finder.chordViews.get(0));
        // 5-3-5-5 on 55 62 69 76 gives 60 65 74 81.
        assertEquals(notes(60, 65, 74, 81), strummed()); // C4 F4 D5 A5
        assertEquals("select_content chordAdv.clickChord D MIN7 5-3-5-5", lastEvent());
    }

    private static Fragment dialog(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The text as drawn, after any transformation such as all caps. */
    private static String shown(TextView view) {
        return view.getTransformationMethod() == null ? view.getText().toString()
                : view.getTransformationMethod().getTransformation(view.getText(), view).toString();
    }

    private static void assertMarked(Button[] buttons, int selected) {
        for (int i = 0; i < buttons.length; i++) {
            int background = shadowOf(buttons[i].getBackground()).getCreatedFromResId();
            assertEquals("button " + i, i == selected ? R.drawable.button_selected : R.drawable.button_not_selected, background);
            assertEquals("button " + i, i == selected, buttons[i].getTypeface().isBold());
        }
    }

    @Test
    public void narrowScreenShowsThreeChordsPerRow() {
        // Without the width qualifier a row fits three chords: the third slot holds C7 and the
        // fourth layout is GONE.
        View row = ((ChordsSimpleFragment) mode(startInMode(1))).listView.getChildAt(0);
        assertEquals("C7", ((TextView) row.findViewById(R.id.chordName3)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.chordLayout4).getVisibility());
    }

    @Test
    public void nonStandardTuningTakesShapesOfTheTransposedRoot() throws Exception {
        // Tenor/alto (C3 G3 D4 A4) lies a fifth under standard, so C is played with the G shapes.
        Fingering c = VoicingFinder.findVoicings(Tunings.tunings.get(2), PitchClass.C, ChordQuality.MAJ).get(0).get(0);
        assertEquals("C MAJ 0-0-2-3", c.describe());
        // Octave/mandola lies exactly an octave under standard: the same shapes.
        assertEquals(VoicingFinder.findVoicings(Tunings.standardTuning, PitchClass.D, ChordQuality.MIN7),
                VoicingFinder.findVoicings(Tunings.tunings.get(3), PitchClass.D, ChordQuality.MIN7));
        // The strum sounds in the last tuning.
        TuningPrefs.saveLastUsedTuning(app, 2);
        // play reads the last stored tuning, so C at 0-0-2-3 on 48 55 62 69 gives 48 55 64 72.
        ChordPlayer.play(app, c);
        assertEquals(notes(48, 55, 64, 72), strummed()); // C3 G3 E4 C5
    }

    @Test
    public void diagramLabelsNameEachStringsInterval() {
        // D m7 at 5-3-5-5 sounds C4 F4 D5 A5; G9 at 0-0-0-1 sounds G3 D4 A4 F5, its ninth matched an octave up.
        assertEquals("[b7, b3, 1, 5]", noteLabels(PitchClass.D, ChordQuality.MIN7));
        assertEquals("[1, 5, 9, b7]", noteLabels(PitchClass.G, ChordQuality.DOM9));
    }

    /** The note labels under the first diagram of the chord in standard tuning, left to right. */
    private String noteLabels(PitchClass root, ChordQuality quality) {
        // The view is laid out at exactly 160 by 232 pixels and drawn onto a Canvas subclass that
        // catches each label. Labels are keyed by x, so the TreeMap returns them left to right.
        ChordFingeringView view = new ChordFingeringView(app, null);
        view.chord = VoicingFinder.findVoicings(Tunings.standardTuning, root, quality).get(0).get(0);
        view.tuning = Tunings.standardTuning;
        view.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(232, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 160, 232);
        TreeMap<Float, String> labels = new TreeMap<>();
        view.draw(new Canvas(Bitmap.createBitmap(160, 232, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Compared by identity: only text drawn with that shared paint counts as a note
                // label, and all other text is ignored.
                if (paint == ChordFingeringView.noteTextPaint) {
                    labels.put(x, text);
                }
            }
        });
        return labels.values().toString();
    }

    @Test
    public void playerLoadsAToneOncePlaysItWhenLoadedAndRefusesUnknownTones() throws Exception {
        // The first play of an unloaded tone returns -1 and starts a load. The second also returns
        // -1 without a second load, so pendingLoads holds 60 once. A note above HIGHEST_MIDI has
        // no sound file and gets -2.
        SoundPoolPlayer player = SoundPoolPlayer.Companion.getInstance(app);
        assertEquals(-1, player.play(60));
        assertEquals(-1, player.play(60));
        assertEquals("[60]", player.pendingLoads.values().toString());
        assertEquals(-2, player.play(SoundFiles.HIGHEST_MIDI + 1));

        int resId = SoundFiles.soundResIds.get(60);
        ShadowSoundPool pool = shadowOf(player.soundPool);
        // Reporting the resource as loaded moves 60 into loadedSamples and sends out the waiting
        // play.
        pool.notifyResourceLoaded(resId, true);
        assertEquals(notes(60), player.loadedSamples.keySet());
        // The waiting plays go out on the player's threads; the shadow's list is not thread-safe.
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(10)) {
            try {
                if (pool.wasResourcePlayed(resId)) {
                    return;
                }
            } catch (ConcurrentModificationException raced) {
                // Read again on the next round.
            }
            // Polls every 10 ms and fails the test once 5 seconds have passed without the play.
            assertTrue("waiting play never went out", System.currentTimeMillis() < end);
        }
    }
}
