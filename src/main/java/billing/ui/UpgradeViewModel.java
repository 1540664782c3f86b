/*
 * Exposes the shared BillingClientLifecycle's SKU details map to the upgrade screen and looks up
 * the "pro" entry in it. The field holds the lifecycle's own LiveData object, so values posted
 * there are read here directly.
 */
package billing.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calrilia.guitartools.GuitarToolsApplication;
import com.calrilia.guitartools.inappbilling.BillingClientLifecycle;

import java.util.List;
import java.util.Map;

public final class UpgradeViewModel extends AndroidViewModel {

    /**
     * Same LiveData instance as the lifecycle's skuDetails field, mapping strings such as "pro" to
     * their SkuDetails.
     */
    @NonNull
    public final MutableLiveData<Map<String, SkuDetails>> skuDetailsMap;

    public UpgradeViewModel(@NonNull Application application) {
        super(application);
        // the event instance is created but not kept
        new SingleLiveEvent<>();
        GuitarToolsApplication guitarToolsApplication = (GuitarToolsApplication) application;
        BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.getInstance(guitarToolsApplication);
        MutableLiveData<List<Purchase>> purchases = billingClientLifecycle.purchases;
        skuDetailsMap = BillingClientLifecycle.getInstance(guitarToolsApplication).skuDetails;
    }

    public final SkuDetails getProSkuDetails() {
        // Throws a NullPointerException if the map has no value yet, and returns null when it has
        // no "pro" key.
        return skuDetailsMap.getValue().get("pro");
    }
}
