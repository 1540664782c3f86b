/*
 * Wraps a TunerFragment in a Runnable, so posting or deferring it later calls updateDisplay on
 * that fragment.
 */
package callbacks;

import app.tuning.TunerFragment;

/**
 * Refreshes the tuner after a setting it shows has changed.
 */
public final class FragmentCallback implements Runnable {

    private final TunerFragment fragment;

    public FragmentCallback(TunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.updateDisplay();
    }
}
