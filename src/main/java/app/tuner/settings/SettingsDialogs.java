/*
 * Builds the reference-pitch dialog: an EditText prefilled with the current A4 frequency, whose OK
 * handler parses, range-checks and stores the value, then reloads TuningPrefs' cached tuner state
 * before running the callback.
 */
package app.tuner.settings;

import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.calrilia.mandolintuner.R;

import callbacks.FragmentCallback;

public final class SettingsDialogs {

    /**
     * Bounds are inclusive: 400 and 480 are accepted, 399.9 is not.
     */
    public static final float MIN_REFERENCE_FREQ = 400f;
    public static final float MAX_REFERENCE_FREQ = 480f;

    /**
     * Asks for the frequency of A4. A value in range is stored, the tuner state reloaded and the
     * callback run; an empty, unreadable or out-of-range value changes nothing.
     */
    public static void showReferenceFreqDialog(final FragmentActivity activity, final FragmentCallback callback) {
        final EditText input = new EditText(activity);
        // Decimal numbers without a sign flag, so a minus cannot be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(String.valueOf(TuningPrefs.getState(activity).referenceFreq));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tuner_reference_dialog_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    float freq;
                    try {
                        freq = Float.parseFloat(input.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field throws here; AlertDialog still closes, so a bad value is
                        // dropped silently.
                        return;
                    }
                    if (freq < MIN_REFERENCE_FREQ || freq > MAX_REFERENCE_FREQ) {
                        return;
                    }
                    TuningPrefs.prefs(activity).edit().putFloat("KEY_TUNER_REFERENCE_FREQ", freq).commit();
                    // getState caches the state, so without this reload the tuner would keep the
                    // old frequency.
                    TuningPrefs.reloadState(activity);
                    callback.run();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
