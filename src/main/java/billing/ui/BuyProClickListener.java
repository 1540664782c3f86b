/*
 * Starts the purchase flow for the "pro" product when its view is clicked. It reads that product's
 * SkuDetails from the activity's view model and wraps them in BillingFlowParams. It then hands the
 * params, the activity and the product id to the application's BillingClientLifecycle instance.
 */
package billing.ui;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.calrilia.guitartools.GuitarToolsApplication;
import com.calrilia.guitartools.inappbilling.BillingClientLifecycle;
import com.calrilia.guitartools.inappbilling.UpgradeActivity;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public final class BuyProClickListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public BuyProClickListener(UpgradeActivity upgradeActivity) {
        activity = upgradeActivity;
    }

    @Override
    public final void onClick(View v) {

        // The returned Analytics instance is discarded.
        Analytics.getInstance(activity);

        UpgradeViewModel viewModel = activity.viewModel;

        // If the view model's map has no value yet, this throws a NullPointerException; if the map
        // lacks "pro", a null entry is added to the list.
        SkuDetails skuDetails = viewModel.getProSkuDetails();
        List<SkuDetails> list = new ArrayList<>();
        list.add(skuDetails);

        // Only the product is set: "pro", the one entry of the list. No proration mode is set.
        BillingFlowParams proratedBillingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(list.get(0))
                .build();

        // The cast requires the activity's application to be a GuitarToolsApplication, or a
        // ClassCastException is thrown.
        GuitarToolsApplication guitarToolsApplication = ((GuitarToolsApplication)activity.getApplication());
        BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.getInstance(guitarToolsApplication);
        billingClientLifecycle.launchBillingFlow(activity, proratedBillingFlowParams, "pro");
    }

}
