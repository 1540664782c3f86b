/*
 * Observes the purchase list and ignores its contents: every change, even to an empty list, calls
 * MainActivity.loadAds.
 */
package support;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.calrilia.guitartools.MainActivity;

import java.util.List;

/**
 * On new purchases, reloads the ads, which hides the ad container once premium is unlocked.
 */
public final class BillingObserver implements Observer<List<Purchase>> {

    public final MainActivity activity;

    public BillingObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(List<Purchase> purchases) {
        activity.loadAds();
    }
}
