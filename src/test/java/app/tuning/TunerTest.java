/*
 * Drives the tuner screen end to end under Robolectric. Every AudioRecord read is filled with a
 * sine wave built from the shared toneHz and amplitude fields, so a test sets a tone and then
 * polls what the indicator and instrument views show until the engine thread catches up. setUp
 * installs that source and clears the app's singletons; tearDown shuts the activity down before
 * clearing them again, so no engine, player or tuning state carries over between tests. Other
 * tests cover the microphone permission flow, the reference frequency dialog, playing a string's
 * note on tap, the instrument view's measuring and the pitch detector on its own.
 */
package app.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calrilia.guitartools.MainActivity;
import com.calrilia.guitartools.modes.tuner.TunerIndicatorView;
import com.calrilia.guitartools.modes.tuner.TunerInstrumentView;
import com.calrilia.mandolintuner.R;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import analytics.Analytics;
import app.sound.SoundPoolPlayer;
import app.tuner.TunerEngine;
import app.tuner.settings.TuningPrefs;
import screens.MainFragment;
import sounds.SoundFiles;
import util.Constants;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    /** The tone the microphone hears; amplitude 0 is silence. */
    static volatile double toneHz = 440;
    static volatile double amplitude = 0;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TunerFragment tuner;

    @Before
    public void setUp() {
        resetStatics();
        amplitude = 0;
        toneHz = 440;
        // Each AudioRecord gets its own counter n that keeps counting across reads, so the wave
        // stays continuous from one buffer to the next. At 44100 samples per second a 440 Hz tone
        // repeats about every 100 samples.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    buffer[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * toneHz * n / 44100));
                }
                // Sleeping in real time keeps the engine thread from racing through buffers and
                // gives waitFor time to see each reading; the full size is always reported as
                // read.
                pause(5);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing and stopping before destroy lets the fragment let go of the microphone and
            // engine through its normal lifecycle, before resetStatics joins their threads.
            controller.pause().stop().destroy();
        }
        resetStatics();
        // Removes the sine source, so a later test that installs none does not read this one's
        // tone.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Shared with TuningListTest. Stops the engine, waits up to a second for each thread still
     * working on old state, then drops the singletons so the next test does not reuse them.
     */
    public static void resetStatics() {
        if (TunerEngine.instance != null) {
            TunerEngine.instance.stop();
        }
        // A stopped engine still shows its current buffer, and a stopped string player reads the
        // state once more after its last sleep; both cache the state of this test's preferences:
        // let them end before the state is cleared.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // A thread counts if it is named TunerEngine or if any frame of its stack belongs to
            // TunerFragment.StringPlayRunnable. The stacks are captured once, so a thread that
            // starts afterwards is not joined.
            if (thread.getName().equals("TunerEngine") || Arrays.stream(entry.getValue())
                    .anyMatch(frame -> frame.getClassName().equals(TunerFragment.StringPlayRunnable.class.getName()))) {
                try {
                    // The one-second limit keeps a stuck thread from hanging the suite; the fields
                    // below are cleared whether or not the thread ended.
                    thread.join(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
        TunerEngine.instance = null;
        TuningPrefs.currentState = null;
        SoundPoolPlayer.instance = null;
        Analytics.instance = null;
    }

    /** Starts the app; the tuner is the first mode of the main screen. */
    private void start(boolean micAllowed) {
        // Granting before setup means the permission is already held when the activity starts.
        // Without it the permission prompt shows instead, as
        // withoutMicPromptAsksAgainAndGrantStartsListening checks.
        if (micAllowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // setup() runs create, start and resume. The tuner is found inside MainFragment's child
        // fragment manager under mode_container.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        tuner = (TunerFragment) main.getChildFragmentManager().findFragmentById(R.id.mode_container);
    }

    /**
     * Waits up to 5 s for actual to give expected, then runs what the engine posted to the main
     * looper. The engine thread keeps rewriting the fields (the string passes through -1 on each
     * buffer), so they are read all at once and the matching reading is the one checked.
     */
    static void waitFor(Object expected, Supplier<Object> actual) {
        long end = System.nanoTime() + 5_000_000_000L;
        // Reading once before the loop lets a value that already matches pass without any sleep.
        // On timeout, the last reading is what the assertion reports.
        Object seen = actual.get();
        while (!expected.equals(seen) && System.nanoTime() < end) {
            pause(10);
            seen = actual.get();
        }
        // Idling runs the UI updates the engine posted, so the views hold the state that matched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, seen);
    }

    /** What the tuner shows, e.g. "A4 (69) +0 cents in tune, string 2". */
    private String shown() {
        TunerIndicatorView indicator = tuner.tunerIndicatorView;
        // With no signal the note, index and cents are left out. Otherwise only the text before
        // the first space of noteText is kept, and String.valueOf turns a null noteText into the
        // word null instead of throwing.
        String note = !indicator.hasSignal ? "no sound" : String.valueOf(indicator.noteText).split(" ")[0]
                + " (" + indicator.selectedIndex + ") " + indicator.centsText + (indicator.inTune ? " in tune" : " off");
        // selectedString is appended in both cases, which is why silence reads "no sound, string
        // -1".
        return note + ", string " + tuner.instrumentView.selectedString;
    }

    /** Real time: SystemClock is Robolectric's paused clock. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts a view draws, joined by "|". */
    static String drawnText(View view) {
        // A Canvas with no bitmap is enough here: the shadow records each text draw in order.
        // Drawing also sets shared paints such as TunerIndicatorView.statusPaint as a side effect.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            // Every text is followed by "|", so an empty result means no text was drawn.
            text.append(shadow.getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Hz text, types the value into the reference dialog and presses OK. */
    private void enterReference(String value) {
        // Idling lets anything the click posted run before the latest dialog is fetched.
        activity.findViewById(R.id.tuner_ref_note_feq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(value);
        clickPositive(dialog);
    }

    private void tapString(int string) {
        TunerInstrumentView view = tuner.instrumentView;
        // Strings are evenly spaced from firstStringX; for example, string 1 lies at firstStringX
        // + stringPitch. The touch lands on the bottom pixel row, and only ACTION_DOWN is sent,
        // which is enough to toggle playback.
        float x = view.firstStringX + string * view.stringPitch;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() - 1, 0);
        view.dispatchTouchEvent(down);
        // MotionEvent objects come from a pool, so the event is returned once it has been
        // dispatched.
        down.recycle();
    }

    @Test
    public void steadyTonesNameNearestNoteAndStringAndSilenceShowsNoSound() {
        start(true);
        // A 440 Hz tone is A4, note number 69. It is the third string of G3-D4-A4-E5, hence string
        // index 2.
        amplitude = 8000;
        waitFor("A4 (69) +0 cents in tune, string 2", this::shown);
        // drawnText also repaints statusPaint, so its color is checked only after a draw.
        assertTrue(drawnText(tuner.tunerIndicatorView).contains("In tune"));
        assertEquals(Constants.IN_TUNE_COLOR, TunerIndicatorView.statusPaint.getColor());
        // 20 cents flat is a factor of 2^(-20/1200), about 0.9885, which gives about 290.3 Hz; D4
        // is string index 1.
        toneHz = 293.66 * Math.pow(2, -20 / 1200.0); // D4, 20 cents flat
        waitFor("D4 (62) -20 cents off, string 1", this::shown);
        // Called only to repaint statusPaint with the new state before its color is checked.
        drawnText(tuner.tunerIndicatorView);
        assertEquals(Constants.NOT_IN_TUNE_COLOR, TunerIndicatorView.statusPaint.getColor());
        // Silence clears both the signal and the selected string.
        amplitude = 0;
        waitFor("no sound, string -1", this::shown);
        assertTrue(drawnText(tuner.tunerIndicatorView).contains("No sound"));
    }

    @Test
    public void withoutMicPromptAsksAgainAndGrantStartsListening() {
        // Without the permission the prompt text shows and the indicator is hidden; the launch has
        // already requested the permission once.
        start(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionRequestText).getVisibility());
        assertEquals(View.GONE, tuner.tunerIndicatorView.getVisibility());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        activity.findViewById(R.id.permissionButtonAllowAccess).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object proves the button asked again, rather than the test reading the
        // launch's request.
        assertNotSame(first, again);
        assertEquals(1, again.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, again.requestedPermissions[0]);

        // The system's dialog pauses the activity and resumes it after the answer.
        controller.pause();
        // The grant is recorded before the result is delivered, as the system would do.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The views switch during the callback itself, before resume.
        assertEquals(View.VISIBLE, tuner.tunerIndicatorView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permissionRequestText).getVisibility());
        // After resume the tone must be detected just as when the permission was granted at
        // launch.
        controller.resume();
        amplitude = 8000;
        waitFor("A4 (69) +0 cents in tune, string 2", this::shown);
    }

    @Test
    public void lastingDenialOffersAppSettingsButPlainDenialDoesNot() {
        start(false);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        PackageManager packageManager = activity.getPackageManager();
        // While a rationale may still be shown, a denial counts as plain: no dialog appears and
        // the prompt stays.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(mic[0], true);
        activity.onRequestPermissionsResult(1, mic, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionRequestText).getVisibility());

        // No rationale after a denial is how a lasting denial appears, so a dialog offering the
        // app's settings page must show.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(mic[0], false);
        activity.onRequestPermissionsResult(1, mic, denied);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickPositive(dialog);
        // The positive button starts the application details settings screen for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void newReferenceFrequencyIsShownKeptAndMovesCents() {
        start(true);
        amplitude = 8000;
        waitFor("A4 (69) +0 cents in tune, string 2", this::shown);

        // A 440 Hz tone against a 442 Hz reference is 1200 * log2(440/442), about -7.85 cents,
        // shown as -8.
        enterReference("442");
        assertEquals("442.0Hz", tuner.textViewRefNoteFreq.getText().toString());
        // The new value is kept in TuningPrefs' state as well as shown with one decimal and Hz.
        assertEquals(442f, TuningPrefs.getState(activity).referenceFreq, 0f);
        waitFor("A4 (69) -8 cents off, string 2", this::shown);
    }

    @Test
    public void referenceDialogIgnoresEmptyAndOutOfRangeValues() {
        start(true);
        // Empty input, and values just under 400 and just over 480, must each leave the shown
        // text, the state and the stored key unchanged.
        for (String rejected : new String[]{"", "399.9", "480.1"}) {
            enterReference(rejected);
            assertEquals(rejected, "440.0Hz", tuner.textViewRefNoteFreq.getText().toString());
            assertEquals(rejected, 440f, TuningPrefs.getState(activity).referenceFreq, 0f);
            // The key is never written, so a rejected value is refused before anything is saved.
            assertFalse(TuningPrefs.prefs(activity).contains("KEY_TUNER_REFERENCE_FREQ"));
        }
    }

    @Test
    public void tappingStringLabelPlaysItsNoteUntilTappedAgain() {
        start(true);
        // Tapping string 1 starts its note. The playing string is held in the state's capo field:
        // 1 here, and -1 when nothing plays.
        tapString(1);
        assertEquals(1, TuningPrefs.getState(activity).capo);
        assertTrue(drawnText(tuner.tunerIndicatorView).contains("Playing D"));

        SoundPoolPlayer player = SoundPoolPlayer.instance;
        // 62 is D4's note number, used as the key into SoundFiles.soundResIds.
        int resId = SoundFiles.soundResIds.get(62); // D4, the second string
        // The sound pool loads asynchronously. The test waits until the player has queued a load,
        // then reports that load as done so playback can start.
        waitFor(true, () -> !player.pendingLoads.isEmpty());
        ShadowSoundPool pool = shadowOf(player.soundPool);
        pool.notifyResourceLoaded(resId, true);
        // At least two playbacks show that the note repeats rather than playing once.
        waitFor(true, () -> {
            try {
                return pool.getResourcePlaybacks(resId).size() >= 2;
            } catch (ConcurrentModificationException playing) { // the shadow's list is not thread-safe
                return false;
            }
        });

        tapString(1);
        assertEquals(-1, TuningPrefs.getState(activity).capo);
        assertFalse(drawnText(tuner.tunerIndicatorView).contains("Playing"));
    }

    @Test
    public void stringTapIsRefusedAwayFrom440Hz() {
        // Storing 442 Hz before launch means the tuner starts with a reference other than 440; the
        // tap must then leave capo at -1.
        TuningPrefs.prefs(RuntimeEnvironment.getApplication()).edit().putFloat("KEY_TUNER_REFERENCE_FREQ", 442f).commit();
        start(true);
        tapString(1);
        assertEquals(-1, TuningPrefs.getState(activity).capo);
    }

    @Test
    public void instrumentViewWithNoRoomForTheImageDrawsNothingUntilMeasuredAgain() {
        start(true);
        TunerInstrumentView view = tuner.instrumentView;
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        // A height of 0 leaves no room, so no bar bitmap is made and nothing is drawn.
        view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        assertNull(view.barBitmap);
        assertEquals("", drawnText(view));
        // Measuring again at 300 px creates the bitmap at the view's computed bitmapHeight.
        view.measure(width, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(view.bitmapHeight, view.barBitmap.getHeight());
    }

    @Test
    public void detectPitchFindsToneAndRejectsSilenceAndWhispers() {
        // detectPitch takes a buffer, its length and the sample rate. Tones within 1 Hz of 440 and
        // 98 pass, and an all-zero buffer gives -1.
        assertEquals(440f, TunerEngine.detectPitch(sine(440, 8000), 4096, 44100), 1f);
        assertEquals(98f, TunerEngine.detectPitch(sine(98, 8000), 4096, 44100), 1f);
        assertEquals(-1f, TunerEngine.detectPitch(new short[4096], 4096, 44100), 0f);
        // Root mean square 100 * 0.707 stays under the silence threshold of 200.
        assertEquals(-1f, TunerEngine.detectPitch(sine(440, 100), 4096, 44100), 0f);
    }

    /**
     * 4096 samples at 44100 Hz, about 93 ms, starting at phase 0: the same form the microphone
     * source produces.
     */
    private static short[] sine(double hz, double amplitude) {
        short[] samples = new short[4096];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / 44100));
        }
        return samples;
    }
}
