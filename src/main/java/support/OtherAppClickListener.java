/*
 * Click listener that, whatever view is clicked, passes the stored activity to
 * AboutActivity.openEarTrainingStore.
 */
package support;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calrilia.guitartools.AboutActivity;

/**
 * Opens the ear training app's store page.
 */
public final class OtherAppClickListener implements View.OnClickListener {

    public final FragmentActivity activity;

    public OtherAppClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity.openEarTrainingStore(activity);
    }
}
