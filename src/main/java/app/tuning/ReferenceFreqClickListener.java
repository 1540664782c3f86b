/*
 * Opens the reference-frequency settings dialog on click, wrapping the TunerFragment in a
 * FragmentCallback.
 */
package app.tuning;

import android.view.View;

import app.tuner.settings.SettingsDialogs;

import callbacks.FragmentCallback;

/**
 * Handles clicks on the reference frequency text.
 */
public final class ReferenceFreqClickListener implements View.OnClickListener {

    private final TunerFragment fragment;

    public ReferenceFreqClickListener(TunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Uses getActivity(), not requireActivity(), so a detached fragment passes null here
        // rather than throwing.
        SettingsDialogs.showReferenceFreqDialog(fragment.getActivity(), new FragmentCallback(fragment));
    }
}
