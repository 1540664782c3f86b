/*
 * Click listener that, whatever view is clicked, passes its stored activity to
 * AboutActivity.openMusicTheoryStore, which opens the store page.
 */
package listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calrilia.guitartools.AboutActivity;

/**
 * Opens the store page of another app. App 1 is the music theory app, the only one it is given.
 */
public final class OpenAppListener implements View.OnClickListener {

    public final int app;
    public final FragmentActivity activity;

    public OpenAppListener(int app, FragmentActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity.openMusicTheoryStore(activity);
    }
}
