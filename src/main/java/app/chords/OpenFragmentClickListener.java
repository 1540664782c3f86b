package app.chords;

import android.view.View;

import androidx.fragment.app.a_2;
import androidx.fragment.app.b0_2;
import androidx.fragment.app.o_2;

import com.calrilia.mandolintuner.R;

import app.tuning.TuningsListFragment;

/**
 * Opens a new TuningsListFragment in R.id.main_fragment.
 */
public final class OpenFragmentClickListener implements View.OnClickListener {
    public final ChordsSimpleFragment fragment;

    public OpenFragmentClickListener(ChordsSimpleFragment chordsSimpleFragment) {
        this.fragment = chordsSimpleFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int noSelection = ChordsSimpleFragment.NO_SELECTION;
        o_2 fragment = this.fragment;
        fragment.getClass();
        // Each click creates a fresh fragment and commits it in a new transaction on the
        // activity's fragment manager.
        TuningsListFragment tuningsListFragment = new TuningsListFragment();
        b0_2 fragmentManager = fragment.i().p();
        fragmentManager.getClass();
        a_2 transaction = new a_2(fragmentManager);
        transaction.e(R.id.main_fragment, tuningsListFragment);
        transaction.c();
        transaction.g();
    }
}
