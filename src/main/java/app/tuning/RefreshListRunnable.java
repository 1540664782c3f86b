package app.tuning;

import compat.CompatActivity;

/**
 * Runs on the UI thread after custom tunings change. It rebuilds the list and recomputes the menu.
 * The host must be a CompatActivity.
 */
public final class RefreshListRunnable implements Runnable {

    public final TuningsListFragment fragment;

    public RefreshListRunnable(TuningsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshList();
        ((CompatActivity) fragment.getActivity()).invalidateOptionsMenu();
    }
}
