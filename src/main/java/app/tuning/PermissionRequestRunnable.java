/*
 * Runnable that, when run, asks the given TuningCallback to navigate back; it holds no other
 * state.
 */
package app.tuning;

import app.common.Constants.TuningCallback;

public final class PermissionRequestRunnable implements Runnable {
    private final TuningCallback target;
    public PermissionRequestRunnable(TuningCallback target) {
        this.target = target;
    }
    @Override
    public final void run() {
        this.target.navigateBack();
    }
}
