/*
 * Receives the result of a purchases query and forwards the returned list to
 * BillingClientLifecycle.processPurchases as in-app purchases. A nonzero response code is only
 * logged, and the list is passed on either way.
 */
package billing.ui;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.calrilia.guitartools.inappbilling.BillingClientLifecycle;

import java.util.List;

public final class PurchaseQueryResponseListener implements PurchasesResponseListener {

    public final BillingClientLifecycle lifecycle;

    public PurchaseQueryResponseListener(BillingClientLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

        int responseCode = billingResult.getResponseCode();

        // 0 is BillingClient.BillingResponseCode.OK; any other code is logged under the
        // "BillingLifecycle" tag.
        if (responseCode != 0) {
            Log.d("BillingLifecycle", "onQueryPurchasesResponse nok responseCode " + responseCode);
        }
        // Runs on failure as well, so processPurchases gets whatever list the billing library
        // supplied with that result.
        lifecycle.processPurchases(BillingClient.SkuType.INAPP, list);
    }
}
