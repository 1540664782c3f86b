/*
 * When its view is clicked, opens the privacy policy URL with an ACTION_VIEW intent, started from
 * the given upgrade activity.
 */
package billing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calrilia.guitartools.inappbilling.UpgradeActivity;

public final class PrivacyLinkClickListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public PrivacyLinkClickListener(UpgradeActivity upgradeActivity) {
        activity = upgradeActivity;
    }

    @Override
    public final void onClick(View v) {
        String url = "http://developer.example/privacy_mandolintuner.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // If no installed app handles the intent, startActivity throws ActivityNotFoundException.
        activity.startActivity(i);
    }
}
