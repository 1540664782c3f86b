/*
 * Writes the billing client's purchases of one SKU type into the billing database, one
 * PurchaseEntry per purchase token. For each purchase, run looks up any row already stored under
 * the same token and copies that row's uid, so the insert reuses its key. It then fills the other
 * columns from the purchase.
 */
package billing;

import android.app.Application;
import android.util.Log;

import app.billing.PurchaseDao;

import com.android.billingclient.api.Purchase;
import com.calrilia.guitartools.inappbilling.billingdb.BillingDatabase;
import com.calrilia.guitartools.inappbilling.billingdb.PurchaseEntry;

import java.util.List;

/**
 * Records each purchase as one PurchaseEntry row per purchase token, updating the row it already has.
 */
public final class ProcessPurchasesTask implements Runnable {

    public final Application application;
    public final String skuType;
    public final List<Purchase> purchases;

    public ProcessPurchasesTask(Application application, String skuType, List<Purchase> purchases) {
        this.application = application;
        this.skuType = skuType;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        Log.d("BillingLifecycle", "ProcessPurchasesTask [skuType=" + skuType + "]: " + purchases.size());
        PurchaseDao dao = BillingDatabase.getDatabase(application).getPurchaseDao();
        for (Purchase purchase : purchases) {
            // A fresh entry keeps uid 0, which Room's autoGenerate treats as unset, so a new token
            // gets the next id.
            PurchaseEntry entry = new PurchaseEntry();
            PurchaseEntry existing = dao.findByToken(purchase.getPurchaseToken());
            if (existing != null) {
                entry.uid = existing.uid;
            }
            // Only the first SKU is stored; a purchase with an empty SKU list is saved with a null
            // sku.
            entry.sku = purchase.getSkus().isEmpty() ? null : purchase.getSkus().get(0);
            entry.purchaseTime = purchase.getPurchaseTime();
            entry.orderId = purchase.getOrderId();
            entry.purchaseToken = purchase.getPurchaseToken();
            // Entries written here come from the billing client, so they are never marked local.
            entry.isLocal = false;
            // Any state other than PURCHASED, such as pending, is recorded as inactive.
            entry.active = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            dao.insert(entry);
        }
    }
}
