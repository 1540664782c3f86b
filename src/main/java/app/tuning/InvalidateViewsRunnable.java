/*
 * Requests a redraw of a TunerFragment's indicator view and, when built with updateInstrument
 * true, of its instrument view too.
 */
package app.tuning;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * run(): invalidates tunerIndicatorView always, and instrumentView when updateInstrument is true.
 */
public final class InvalidateViewsRunnable implements Runnable {

    private final TunerFragment fragment;
    private final boolean updateInstrument;

    public InvalidateViewsRunnable(TunerFragment fragment, boolean updateInstrument) {
        this.fragment = fragment;
        this.updateInstrument = updateInstrument;
    }

    @Override
    public final void run() {
        View tunerIndicator = fragment.tunerIndicatorView;
        // Both views are assigned in TunerFragment.onCreateView; running earlier throws
        // UninitializedPropertyAccessException naming the missing view, and the throw null after
        // it is never reached.
        if (tunerIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tunerIndicatorView");
            throw null;
        }
        tunerIndicator.invalidate();

        // The instrument view is redrawn only on request, so indicator-only updates skip it.
        if (updateInstrument) {
            View instrumentView = fragment.instrumentView;
            if (instrumentView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instrumentView");
                throw null;
            }
            instrumentView.invalidate();
        }
    }
}
