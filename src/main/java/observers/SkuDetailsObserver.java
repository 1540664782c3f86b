/*
 * Observes the loaded SKU details and picks the "pro" entry out of the map. Once that entry is
 * present, it hides the upgrade screen's progress and puts the price into the buy button's label.
 */
package observers;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.calrilia.guitartools.inappbilling.UpgradeActivity;
import com.calrilia.mandolintuner.R;

import java.util.Map;

/**
 * Shows the "pro" price on the buy button once its details have loaded; until then the progress
 * stays on.
 */
public final class SkuDetailsObserver implements Observer<Map<String, SkuDetails>> {

    public final UpgradeActivity activity;

    public SkuDetailsObserver(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Map<String, SkuDetails> skuDetailsMap) {
        // A null map, or one without "pro", changes nothing, so the progress keeps showing until a
        // later update brings the price.
        SkuDetails pro = skuDetailsMap == null ? null : skuDetailsMap.get("pro");
        if (pro != null) {
            activity.showProgress(false);
            // The price string comes already formatted from SkuDetails and fills the argument of
            // the upgrade_buy format.
            activity.buyButton.setText(activity.getString(R.string.upgrade_buy, pro.getPrice()));
        }
    }
}
