/*
 * Builds and shows the lasting-denial dialog only when run, so the work can be queued to the UI
 * thread. The positive button hands the stored activity and tuner fragment to
 * OpenAppSettingsListener. The negative button, with the platform's cancel label, dismisses
 * through DismissClickListener.
 */
package dispatch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.tuning.DismissClickListener;
import app.tuning.OpenAppSettingsListener;
import app.tuning.TunerFragment;

import com.calrilia.mandolintuner.R;

/**
 * Shows, on the UI thread, the dialog that follows a lasting denial of the microphone: its button
 * opens the app's system settings, where the permission can still be granted.
 */
public final class DispatchRunnable implements Runnable {

    private final FragmentActivity activity;
    /** The dialog to show; 2 is the lasting-denial dialog, the only one the app posts. */
    public final int kind;
    private final TunerFragment fragment;

    public DispatchRunnable(FragmentActivity activity, int kind, TunerFragment fragment) {
        this.activity = activity;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The activity is the dialog's context, so run has to happen while that activity can still
        // show a window.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tuner_permission_denied_message)
                .setPositiveButton(R.string.tuner_permission_open_settings, new OpenAppSettingsListener(activity, fragment))
                .setNegativeButton(android.R.string.cancel, new DismissClickListener())
                .show();
    }
}
