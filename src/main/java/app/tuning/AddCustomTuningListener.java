package app.tuning;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.chords2.Pitch;
import app.chords2.Tuning;
import analytics.Analytics;
import app.tuner.settings.TuningPrefs;
import app.common.Constants.TuningCallback;

import com.calrilia.mandolintuner.R;

/**
 * Saves a new custom tuning when the dialog is confirmed.
 *
 * <p>Reads the name from nameInput; if empty, falls back to the default
 * name string resource.
 *
 * <p>Creates a Tuning instance, then appends it to the stored custom
 * tuning list in SharedPreferences:
 * <ol>
 *   <li>Stores the formatted display name at "KEY_TUNER_TUNING_CUSTOM_NAME" + index.</li>
 *   <li>Encodes the note MIDI numbers as a comma-separated string at
 *       "KEY_TUNER_TUNING_CUSTOM" + index.</li>
 *   <li>Increments "KEY_TUNER_TUNING_CUSTOM_COUNT".</li>
 * </ol>
 *
 * <p>Saves the new tuning as last used under its index plus 1000
 * (custom tuning ids are offset by 1000), then invokes
 * the callback.onTuningChanged callback.
 */
public final class AddCustomTuningListener implements DialogInterface.OnClickListener {

    private final EditText nameInput;

    private final Activity activity;

    private final Pitch[] notes;

    private final TuningCallback callback;

    /**
     * notes is kept by reference, so the dialog saves whatever the note rows have changed in that
     * array.
     */
    public AddCustomTuningListener(EditText nameInput, FragmentActivity activity, Pitch[] notes, TuningCallback callback) {
        this.nameInput = nameInput;
        this.activity = activity;
        this.notes = notes;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        // Only an empty name falls back to the default. A name of spaces is kept as typed.
        if (name.length() == 0) {
            name = activity.getResources().getString(R.string.tuner_tunings_add_custom_dialog_default_name);
        }
        Tuning tuningCustom = new Tuning(name, notes);
        Context context = activity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The count is also the next free index: slots 0 to count-1 are taken. With a count of 2,
        // the new tuning goes to slot 2 and the count becomes 3.
        int countCustomTunings = prefs.getInt(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_CUSTOM_COUNT"), 0);
        SharedPreferences.Editor editor = prefs.edit();
        String displayName = tuningCustom.getDisplayName(activity);
        editor.putString(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_CUSTOM_NAME") + countCustomTunings, displayName);
        String notesString = "";
        for (Pitch note : notes) {
            notesString = notesString + note.toMidi() + ",";
        }
        // notes must not be empty, since this cuts the trailing comma. MIDI 55, 62, 69 become
        // "55,62,69," and then "55,62,69".
        String midiList = notesString.substring(0, notesString.length() - 1);
        editor.putString(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_CUSTOM") + countCustomTunings, midiList);
        editor.putInt(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_CUSTOM_COUNT"), countCustomTunings + 1);
        // commit writes synchronously, so the new slot is stored before the last-used id is saved.
        editor.commit();
        
        
        // With index 2 this records id 1002.
        TuningPrefs.saveLastUsedTuning(context, countCustomTunings + 1000);
        Toast.makeText(context, "Added tuning '" + name + "'", Toast.LENGTH_LONG).show();
        Analytics.getInstance(activity);
        callback.onTuningChanged();
    }
}
