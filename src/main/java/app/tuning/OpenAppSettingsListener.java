/*
 * Dialog button listener that opens the system application details screen for this app's own
 * package.
 */
package app.tuning;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {

    private final FragmentActivity activity;

    private final TunerFragment fragment;

    public OpenAppSettingsListener(FragmentActivity activity, TunerFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance(activity);

        // The "package" URI scopes the settings screen to this app. The name comes from
        // requireActivity(), so the fragment must still be attached.
        Intent intentOpenAppSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", fragment.requireActivity().getPackageName(), null));
        // Starts the settings screen as a new task.
        intentOpenAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intentOpenAppSettings);
    }
}
