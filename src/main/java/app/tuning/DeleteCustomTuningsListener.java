/*
 * Handles the confirm button of a delete-all-custom-tunings dialog by editing the default
 * SharedPreferences directly. It zeroes the custom tuning count and filters the comma-separated
 * last-used id list so only ids below 1000 remain. It then asks TuningPrefs to reload its state
 * and notifies the callback, so the listener sees the reduced list.
 */
package app.tuning;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import app.tuner.settings.TuningPrefs;
import app.common.Constants.TuningCallback;

/**
 * Deletes all custom tunings when clicked.
 * onClick: resets the custom tuning count to 0, removes custom tuning IDs
 *   (those >= 1000) from the last-used tuning list, commits the updated
 *   preferences, reloads tuner state and invokes the onTuningChanged callback.
 */
public final class DeleteCustomTuningsListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    private final TuningCallback callback;

    public DeleteCustomTuningsListener(FragmentActivity activity, TuningCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = activity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_CUSTOM_COUNT"), 0);
        // Read from prefs, not from the editor, so this is the list as committed before the click.
        String tuningIds = prefs.getString(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_LAST"), "");
        String finalResult = "";
        // Example: "3,1001,0,1002" builds "3,0," before trimming. Empty pieces, such as the one
        // from an empty stored value, are skipped; a non-numeric piece throws
        // NumberFormatException.
        for (String idStr : tuningIds.split(",")) {
            if (idStr.length() > 0 && Integer.parseInt(idStr) < 1000) {
                finalResult = finalResult + idStr + ",";
            }
        }
        // Drops the trailing comma; when every id was custom the result stays the empty string.
        if (finalResult.length() > 0) finalResult = finalResult.substring(0, finalResult.length() - 1);
        editor.putString(TuningPrefs.getCurrentKey("KEY_TUNER_TUNING_LAST"), finalResult);
        editor.commit();
        // commit() writes synchronously, so the reload that follows reads the pruned values.
        TuningPrefs.reloadState(context);
        Toast.makeText(context, "Custom tunings deleted", Toast.LENGTH_LONG).show();
        Analytics.getInstance(activity);
        this.callback.onTuningChanged();
    }
}
