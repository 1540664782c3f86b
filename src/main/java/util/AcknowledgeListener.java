/*
 * Logs the billing client's answer to a purchase acknowledgement, its response code and debug
 * message, under the BillingLifecycle tag. It changes no state, and a failed acknowledgement is
 * only logged.
 */
package util;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("BillingLifecycle", "acknowledgePurchase: " + billingResult.getResponseCode() + " "
                + billingResult.getDebugMessage());
    }
}
