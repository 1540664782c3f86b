/*
 * Forwards a click on the permission prompt's allow button to
 * TunerFragment.requestAudioPermission.
 */
package app.tuning;

import android.view.View;

public final class PermissionButtonListener implements View.OnClickListener {

    private final TunerFragment fragment;

    public PermissionButtonListener(TunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.requestAudioPermission();
    }
}
