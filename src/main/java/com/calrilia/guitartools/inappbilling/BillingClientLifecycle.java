package com.calrilia.guitartools.inappbilling;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.m_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;

import util.AcknowledgeListener;
import util.BillingConstants;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.y60;

import e2.b_2;
import e2.c_2;
import e2.e_2;
import e2.g_2;
import e2.h_2;
import e2.j_2;
import e2.p_2;
import e2.t_2;
import e2.u_2;
import e2.x_2;
import e2.y;
import e2.z_2;

import e4.i_2;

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

public class BillingClientLifecycle implements k_2, g_2, c_2, h_2 {
    public b_2 billingClient;
    public static volatile BillingClientLifecycle INSTANCE = null;

    public final Application application;

    // Single event for purchase updates
    public final SingleLiveEvent<List<Purchase>> purchaseEvents = new SingleLiveEvent<>();
    // Observable collection for LiveData
    public final q_2<List<Purchase>> purchases = new q_2<>();
    // Observable collection for LiveData
    public final q_2<Map<String, SkuDetails>> skuDetails = new q_2<>();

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
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }

        return INSTANCE;
    }

    @s_2(androidx.lifecycle.g_2.a_2.ON_CREATE)
    public void create() {
        Log.d("BillingLifecycle", "ON_CREATE");
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        Application context = application;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (!(billingClient = new b_2(true, context, this)).h()){
            Log.d("BillingLifecycle", "BillingClient: Start connection...");
            // Start the connection to the billing service
            b_2 client = billingClient;
            e_2 result;
            if (client.h()) {
                i_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                result = u_2.j;
            } else if (client.a == 1) {
                i_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                result = u_2.d;
            } else if (client.a == 3) {
                i_2.f("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                result = u_2.k;
            } else {
                client.a = 1;
                m_2 broadcastManager = client.d;
                IntentFilter filter = new IntentFilter("");
                filter.addAction("");
                y receiver = (y) broadcastManager.o;
                Context receiverContext = (Context) broadcastManager.n;
                if (!receiver.b) {
                    receiverContext.registerReceiver((y) receiver.c.o, filter);
                    receiver.b = true;
                }
                i_2.e("BillingClient", "Starting in-app billing setup.");
                client.g = new t_2(client, this);
                Intent intent = new Intent("");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        String message;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(component);
                            serviceIntent.putExtra("playBillingLibraryVersion", client.b);
                            if (client.e.bindService(serviceIntent, client.g, 1)) {
                                i_2.e("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            message = "Connection to Billing service is blocked.";
                        } else {
                            message = "The device doesn't have valid Play Store.";
                        }
                        i_2.f("BillingClient", message);
                    }
                }
                client.a = 0;
                i_2.e("BillingClient", "Billing service unavailable on device.");
                result = u_2.c;
            }
            h(result);
        }
    }

    @s_2(androidx.lifecycle.g_2.a_2.ON_DESTROY)
    public void destroy() {
        Log.d("BillingLifecycle", "ON_DESTROY");
        if (billingClient.h()){
            Log.d("BillingLifecycle", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After ending the connection, we must create a new BillingClient.
            b_2 client = billingClient;
            try {
                client.d.i();
                if (client.g != null) {
                    t_2 connection = client.g;
                    synchronized (connection.a) {
                        connection.c = null;
                        connection.b = true;
                    }
                }
                if (client.g != null && client.f != null) {
                    i_2.e("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                ExecutorService executor = client.s;
                if (executor != null) {
                    executor.shutdownNow();
                    client.s = null;
                }
            } catch (Exception e) {
                i_2.g("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                client.a = 3;
            }
        }
    }

    /**
     * This method is called by the {@link b_2} when the setup process
     * is complete.
     */
    @Override
    public final void h(e_2 billingResult) {
        int responseCode = billingResult.a;
        Log.d("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + billingResult.b);
        if (responseCode == 0) {
            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up for purchasing.
            // Check the log for any error messages

            // Query Google Play Billing for the in-app item
            Log.d("BillingLifecycle", "querySkuDetails");
            ArrayList<String> skuList = new ArrayList<> ();
            skuList.add("pro");
            ArrayList<String> skus = new ArrayList<>(skuList);
            Log.i("BillingLifecycle", "querySkuDetailsAsync");
            b_2 client = billingClient;
            e_2 skuResult;
            if (!client.h()) {
                skuResult = u_2.k;
                j(skuResult, null);
            } else if (!TextUtils.isEmpty("inapp")) {
                ArrayList<x_2> skuItems = new ArrayList<>();
                for (String sku : skus) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuItems.add(new x_2(sku));
                }
                if (client.k(new z_2(client, "inapp", skuItems, this), 30000L, new j_2(1, this), client.i()) == null) {
                    skuResult = client.j();
                    j(skuResult, null);
                }
            } else {
                i_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                skuResult = u_2.e;
                j(skuResult, null);
            }

            if (!billingClient.h()) {
                Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
            }
            Log.d("BillingLifecycle", "queryPurchases");
            // Query for purchases asynchronously
            b_2 purchasesClient = billingClient;
            PurchaseQueryResponseListener listener = new PurchaseQueryResponseListener(this);
            e_2 purchasesResult;
            if (!purchasesClient.h()) {
                purchasesResult = u_2.k;
            } else if (TextUtils.isEmpty("inapp")) {
                i_2.f("BillingClient", "Please provide a valid product type.");
                purchasesResult = u_2.f;
            } else {
                if (purchasesClient.k(new p_2(purchasesClient, listener), 30000L, new e2.m_2(0, listener), purchasesClient.i()) != null) {
                    return;
                }
                purchasesResult = purchasesClient.j();
            }
            e4.q_2 emptyList = e4.s_2.o;
            listener.a(purchasesResult, e4.b_2.r);
        }
    }

    @Override
    public final void i(e_2 billingResult,
                                   List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        Log.d("BillingLifecycle", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case 0:
                if (purchases == null) {
                    Log.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                    break;
                } else {
                    ArrayList<Purchase> inapp = new ArrayList<>();
                    ArrayList<Purchase> subs = new ArrayList<>();
                    for (Purchase p : purchases) {
                        if (p.b().size() > 0) {
                            String productId = p.b().get(0);
                            if (BillingConstants.getSkuType(productId).equals("inapp")) {
                                inapp.add(p);
                            }
                            else if (BillingConstants.getSkuType(productId).equals("subs")) {
                                subs.add(p);
                            }
                            else {
                                Analytics analytics = Analytics.getInstance(application.getApplicationContext());
                                analytics.logException(new Exception("onPurchasesUpdated unknown purchase"));
                            }
                        }
                    }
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
        if (purchasesList != null) {
            Log.d("BillingLifecycle", "processPurchases [skuType=" + skuType + "]: "
                    + purchasesList.size() + " purchase(s)");
        } else {
            Log.d("BillingLifecycle", "processPurchases[skuType=" + skuType + "]: with no purchases");
        }
        if (purchasesList != null) {

            for (Purchase purchase : purchasesList) {
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    String purchaseToken = purchase.a();

                    Log.d("BillingLifecycle", "acknowledgePurchase");
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    y60 params = new y60();
                    params.n = purchaseToken;
                    b_2 client = billingClient;
                    AcknowledgeListener listener = new AcknowledgeListener();
                    e_2 result;
                    if (!client.h()) {
                        result = u_2.k;
                    } else if (TextUtils.isEmpty(params.n)) {
                        i_2.f("BillingClient", "Please provide a valid purchase token.");
                        result = u_2.h;
                    } else if (!client.k) {
                        result = u_2.b;
                    } else {
                        if (client.k(new e2.i_2(client, params, listener, 0), 30000L, new j_2(0, listener), client.i()) != null) {
                            continue;
                        }
                        result = client.j();
                    }
                    listener.d(result);
                }
            }

            ExecutorService executor = BillingExecutor.executor;
            purchasesList.size();
            boolean premium_upgrade = false;
            for (Purchase purchase : purchasesList) {
                if (!isPurchased(purchase)) {
                    continue;
                }
                for (String sku : purchase.b()) {
                    switch (sku) {
                        case "pro":
                            // TODO: Check this on purchase event
                            premium_upgrade = true;
                            break;
                    }
                }
            }
            if ("inapp".equals(skuType)) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(application);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Update the shared preference pro upgrade status
                editor.putBoolean("KEY_PREMIUM_UPGRADE_STATUS", premium_upgrade);
                editor.apply();
            } else if ("subs".equals(skuType)) {
            }
            ProcessPurchasesTask task = new ProcessPurchasesTask(application, skuType, purchasesList);
            BillingExecutor.executor.execute(task);
        }

        purchaseEvents.j(purchasesList);
        purchases.j(purchasesList);
    }

    /**
     * Returns whether the purchase has completed, as opposed to still pending payment.
     */
    private static boolean isPurchased(Purchase purchase) {
        return purchase.c.optInt("purchaseState", 1) != 4;
    }

    /**
     * Handle a result from querying of sku details.
     */
    public final void j(e_2 billingResult, ArrayList
            skuDetailsList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        switch (responseCode) {
            case 0:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    Log.w("BillingLifecycle", "onSkuDetailsResponse: null SkuDetails list");
                    skuDetails.j(Collections.<String, SkuDetails>emptyMap());
                } else
                {
                    Map<String, SkuDetails> newSkuDetailsListData = new HashMap<>();
                    for (SkuDetails skuDetails : (ArrayList<SkuDetails>) skuDetailsList) {
                        newSkuDetailsListData.put(skuDetails.b.optString("productId"), skuDetails);
                    }
                    skuDetails.j(newSkuDetailsListData);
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
