package app.tuning;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrilia.mandolintuner.R;

/**
 * Replaces the current fragment with the tuning list.
 * onClick: creates TuningsListFragment and commits a FragmentTransaction
 *   that is added to the back stack.
 */
public final class OpenFragmentListener implements View.OnClickListener {

    /**
     * Each click opens a new TuningsListFragment, so the fragment is kept only to reach its
     * activity.
     */
    private final TunerFragment fragment;

    public OpenFragmentListener(TunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TuningsListFragment newFragment = new TuningsListFragment();

        // requireActivity throws if the fragment is no longer attached.
        FragmentManager fm = fragment.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.main_fragment, newFragment);
        // Adding the transaction to the back stack lets Back bring the tuner screen back.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
