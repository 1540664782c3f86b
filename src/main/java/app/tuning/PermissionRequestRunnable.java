package app.tuning;

/**
 * Runnable that calls navigateBack on the given callback when run.
 */
public final class PermissionRequestRunnable implements Runnable {
    private final NavigateBackCallback target;
    public PermissionRequestRunnable(NavigateBackCallback target) {
        this.target = target;
    }
    @Override
    public final void run() {
        this.target.navigateBack();
    }
}
