/*
 * Wraps a Google Play Billing client in a process-wide singleton that follows an owner's
 * lifecycle: ON_CREATE builds a fresh client and starts connecting, and ON_DESTROY ends the
 * connection. When setup reports success, it queries details for the "pro" in-app product and the
 * existing purchases, and the answers come back through this object's listener callbacks. Purchase
 * updates are split by product type and passed to processPurchases. That method acknowledges them,
 * stores the premium flag in the default shared preferences, queues a background task and
 * publishes the list through purchaseEvents and purchases. Product details are published in
 * skuDetails as a map keyed by product id.
 */
package com.calrilia.guitartools.inappbilling;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import util.AcknowledgeListener;
import util.BillingConstants;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import billing.ProcessPurchasesTask;
import billing.ui.PurchaseQueryResponseListener;
import billing.ui.BillingExecutor;
import billing.ui.SingleLiveEvent;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {
    /**
     * Replaced with a new client on every create(), so the methods that use it need ON_CREATE to
     * have run first.
     */
    public BillingClient billingClient;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile BillingClientLifecycle INSTANCE = null;

    public final Application application;

    // Single event for purchase updates
    public final SingleLiveEvent<List<Purchase>> purchaseEvents = new SingleLiveEvent<>();
    // Observable collection for LiveData
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    // Observable collection for LiveData
    public final MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();

    /**
     * Only stores the application; no billing client exists until create() runs.
     */
    public BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * Provide a hook to access a cached {@link BillingClientLifecycle} instance.
     * Can be used by an Activity or Fragment to get a reference to the instance.
     *
     * @param app The application context parameter is used to create the
     *            {@link BillingClientLifecycle} if it needs to be created.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        // The unlocked check skips locking once the instance exists, and the locked check stops
        // two threads from both constructing one. The app argument is used only on the very first
        // call; later callers get the existing instance whatever they pass.
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }

        return INSTANCE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.d("BillingLifecycle", "ON_CREATE");
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        Application context = application;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // setListener(this) routes every purchase update from Play to onPurchasesUpdated, and the
        // library requires pending purchases to be enabled before build.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // A freshly built client is not ready, so the connection is started here, and its outcome
        // arrives in onBillingSetupFinished.
        if (!billingClient.isReady()){
            Log.d("BillingLifecycle", "BillingClient: Start connection...");
            // Start the connection to the billing service
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d("BillingLifecycle", "ON_DESTROY");
        // Only a ready client is ended; one that is still connecting is left as it is.
        if (billingClient.isReady()){
            Log.d("BillingLifecycle", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After ending the connection, we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnection is tried, so no queries run again until the next create().
        Log.d("BillingLifecycle", "onBillingServiceDisconnected");
    }

    /**
     * This method is called by the {@link BillingClient} when the setup process
     * is complete.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // 0 is BillingResponseCode.OK; on any other code nothing is queried.
        if (responseCode == 0) {
            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up for purchasing.
            // Check the log for any error messages

            // Query Google Play Billing for the in-app item
            Log.d("BillingLifecycle", "querySkuDetails");
            // "pro" is the only product id requested, so the skuDetails map holds at most that
            // entry.
            ArrayList<String> skuList = new ArrayList<> ();
            skuList.add("pro");
            ArrayList<String> skus = new ArrayList<>(skuList);
            Log.i("BillingLifecycle", "querySkuDetailsAsync");
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
                    .setType(BillingClient.SkuType.INAPP).build(), this);

            // This check only logs; the purchase query below is sent either way.
            if (!billingClient.isReady()) {
                Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
            }
            Log.d("BillingLifecycle", "queryPurchases");
            // Query for purchases asynchronously
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchaseQueryResponseListener(this));
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // 0, 1, 5 and 7 are OK, USER_CANCELED, DEVELOPER_ERROR and ITEM_ALREADY_OWNED; other codes
        // get only the log line above and no further handling.
        switch (responseCode) {
            case 0:
                if (purchases == null) {
                    Log.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                    break;
                } else {
                    ArrayList<Purchase> inapp = new ArrayList<>();
                    ArrayList<Purchase> subs = new ArrayList<>();
                    for (Purchase p : purchases) {
                        // A purchase with no product ids is dropped, and its type is decided by
                        // its first id alone.
                        if (p.getSkus().size() > 0) {
                            String productId = p.getSkus().get(0);
                            if (BillingConstants.getSkuType(productId).equals("inapp")) {
                                inapp.add(p);
                            }
                            else if (BillingConstants.getSkuType(productId).equals("subs")) {
                                subs.add(p);
                            }
                            else {
                                // A purchase of unknown type is reported to analytics and left out
                                // of both groups.
                                Analytics analytics = Analytics.getInstance(application.getApplicationContext());
                                analytics.logException(new Exception("onPurchasesUpdated unknown purchase"));
                            }
                        }
                    }
                    // Each non-empty group gets its own call, so an update that holds both types
                    // posts to the LiveData twice.
                    if (inapp.size() > 0) {
                        processPurchases("inapp", inapp);
                    }
                    if (subs.size() > 0) {
                        processPurchases("subs", subs);
                    }
                }
                break;
            case 1:
                Log.d("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                break;
            case 5:
                Log.d("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case 7:
                Log.d("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                break;
        }
    }

    /**
     * Acknowledge new purchases, store the upgrade status and publish the purchase list
     * through the SingleLiveEvent and the purchases LiveData.
     */
    public final void processPurchases(String skuType, List<Purchase> purchasesList) {
        // A null list skips acknowledging, the preference update and the task, but null is still
        // posted to both LiveData below.
        if (purchasesList != null) {
            Log.d("BillingLifecycle", "processPurchases [skuType=" + skuType + "]: "
                    + purchasesList.size() + " purchase(s)");
        } else {
            Log.d("BillingLifecycle", "processPurchases[skuType=" + skuType + "]: with no purchases");
        }
        if (purchasesList != null) {

            for (Purchase purchase : purchasesList) {
                // Each purchase not yet acknowledged is acknowledged by its token, and the result
                // goes to AcknowledgeListener.
                if (!purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();

                    Log.d("BillingLifecycle", "acknowledgePurchase");
                    // A missing token throws here, which aborts the whole call: the remaining
                    // purchases, the preference write and both postings are skipped.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams params =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    billingClient.acknowledgePurchase(params, new AcknowledgeListener());
                }
            }

            ExecutorService executor = BillingExecutor.executor;
            purchasesList.size();
            // Set to true only if some purchase in this list is PURCHASED and lists "pro". For
            // example, a list holding one pending "pro" purchase leaves it false.
            boolean premium_upgrade = false;
            for (Purchase purchase : purchasesList) {
                if (!isPurchased(purchase)) {
                    continue;
                }
                for (String sku : purchase.getSkus()) {
                    switch (sku) {
                        case "pro":
                            // TODO: Check this on purchase event
                            premium_upgrade = true;
                            break;
                    }
                }
            }
            // The flag is written only for in-app lists and is overwritten each time, so an in-app
            // list with no completed "pro" purchase stores false. apply() writes in the
            // background.
            if ("inapp".equals(skuType)) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(application);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Update the shared preference pro upgrade status
                editor.putBoolean("KEY_PREMIUM_UPGRADE_STATUS", premium_upgrade);
                editor.apply();
            } else if ("subs".equals(skuType)) {
            }
            // Further handling of the list runs off the calling thread, on the shared
            // BillingExecutor.
            ProcessPurchasesTask task = new ProcessPurchasesTask(application, skuType, purchasesList);
            BillingExecutor.executor.execute(task);
        }

        // postValue hands the value to the main thread, so this can be called from billing
        // callback threads. If several posts happen before it is delivered, only the latest
        // reaches observers.
        purchaseEvents.postValue(purchasesList);
        purchases.postValue(purchasesList);
    }

    /**
     * Launches the purchase screen for the given product details.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params, String tag) {
        Log.i("BillingLifecycle", "launchBillingFlow: " + tag);
        // The code returned here only says whether the purchase screen launched; the outcome of
        // the purchase itself arrives later in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        Log.d("BillingLifecycle", "launchBillingFlow: BillingResponse " + billingResult.getResponseCode());
    }

    /**
     * Returns whether the purchase has completed, as opposed to still pending payment.
     */
    private static boolean isPurchased(Purchase purchase) {
        // PENDING and UNSPECIFIED_STATE purchases give false.
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Handle a result from querying of sku details.
     */
    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails>
            skuDetailsList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // -1, 2, 3, 4, 5 and 6 are SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE,
        // ITEM_UNAVAILABLE, DEVELOPER_ERROR and ERROR, and are logged as errors. 1 is
        // USER_CANCELED. None of these post to skuDetails.
        switch (responseCode) {
            case 0:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    Log.w("BillingLifecycle", "onSkuDetailsResponse: null SkuDetails list");
                    // An empty map is posted so that observers still receive an update when the
                    // list is null.
                    skuDetails.postValue(Collections.<String, SkuDetails>emptyMap());
                } else
                {
                    // Keyed by product id; if two entries share an id, the later one wins.
                    Map<String, SkuDetails> newSkuDetailsListData = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        newSkuDetailsListData.put(skuDetails.getSku(), skuDetails);
                    }
                    skuDetails.postValue(newSkuDetailsListData);
                    Log.i("BillingLifecycle", "onSkuDetailsResponse: count " + newSkuDetailsListData.size());
                }
                break;
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            default:
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }
}
