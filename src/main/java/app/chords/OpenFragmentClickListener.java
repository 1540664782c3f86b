/*
 * Opens the tunings list from the simple chords screen by replacing the main fragment container
 * with a new TuningsListFragment.
 */
package app.chords;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrilia.mandolintuner.R;

import app.tuning.TuningsListFragment;

public final class OpenFragmentClickListener implements View.OnClickListener {
    public final ChordsSimpleFragment fragment;

    public OpenFragmentClickListener(ChordsSimpleFragment chordsSimpleFragment) {
        this.fragment = chordsSimpleFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TuningsListFragment tuningsListFragment = new TuningsListFragment();
        FragmentManager fragmentManager = this.fragment.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_fragment, tuningsListFragment);
        // Adding the transaction to the back stack lets Back undo the replace and return to the
        // chords screen.
        transaction.addToBackStack(null);
        // commit() schedules the change to run later instead of applying it at once.
        transaction.commit();
    }
}
