/*
 * Click listener that starts an ACTION_VIEW intent for a fixed page URI from the stored activity,
 * letting the system pick the app that opens it; the clicked view is not used.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the studio's Facebook page.
 */
public final class FacebookClickListener implements View.OnClickListener {

    public static final String URL = "https://facebook.example/samplestudio";

    public final Activity activity;

    public FacebookClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
    }
}
