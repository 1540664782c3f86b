package app.tuning;

import app.activity.BaseActivity;

/**
 * Runs on the UI thread after custom tunings change. It rebuilds the list and recomputes the menu.
 * The host must be a BaseActivity.
 */
public final class RefreshListRunnable implements Runnable {

    public final TuningsListFragment fragment;

    public RefreshListRunnable(TuningsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshList();
        ((BaseActivity) fragment.getActivity()).invalidateOptionsMenu();
    }
}
