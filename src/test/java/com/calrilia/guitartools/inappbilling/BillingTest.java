/*
 * Tests the upgrade screen and purchase handling with a BillingClientLifecycle that has no store
 * connection. The test pushes in product details through skuDetails and purchases through
 * processPurchases. Purchase rows are read back on BillingExecutor's thread, behind the purchase
 * tasks queued there. setUp waits out the previous test's tasks, closes the shared database and
 * installs a lifecycle that records the tag passed to launchBillingFlow.
 */
package com.calrilia.guitartools.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calrilia.guitartools.inappbilling.billingdb.BillingDatabase;
import com.calrilia.guitartools.inappbilling.billingdb.PurchaseEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.tuner.settings.PremiumStatus;
import billing.ui.BillingExecutor;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private Application app;
    /**
     * Tag of the last billing flow launched, set by the lifecycle built in setUp.
     */
    private String launchedTag;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both are app-wide singletons: start each test with ones bound to this test's application,
        // once the last test's purchase tasks have left the database.
        BillingExecutor.executor.submit(() -> { }).get();
        if (BillingDatabase.instance != null) {
            BillingDatabase.instance.close();
        }
        // Nulling the instance makes getDatabase open a database for this test's application.
        BillingDatabase.instance = null;
        BillingClientLifecycle.INSTANCE = new BillingClientLifecycle(app) {
            @Override
            public void launchBillingFlow(Activity activity, BillingFlowParams params, String tag) {
                // The tag is recorded before delegating, so it is known even though the real flow
                // has no store to reach.
                launchedTag = tag;
                super.launchBillingFlow(activity, params, tag);
            }
        };
    }

    private static SkuDetails proDetails() throws Exception {
        // An inapp product priced "$1.99", with 1990000 price micros; the buy button must show the
        // price string.
        return new SkuDetails("{\"productId\":\"pro\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\",\"title\":\"Premium\"}");
    }

    private static Purchase purchase(String token, int state) throws Exception {
        // Only the token and the purchase state vary; these tests use state 1 for a purchase that
        // unlocks and 4 for one that stays pending.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.calrilia.mandolintuner\","
                + "\"productId\":\"pro\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state + ","
                + "\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "sig");
    }

    private static List<PurchaseEntry> rows(Application app) throws Exception {
        // Runs behind the queued ProcessPurchasesTask on the billing thread, off the main thread.
        return BillingExecutor.executor.submit(
                () -> BillingDatabase.getDatabase(app).getPurchaseDao().getAll()).get();
    }

    private UpgradeActivity openWithDetails() throws Exception {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // postValue delivers on the main looper, so idling is needed before the activity's
        // observer shows the details.
        BillingClientLifecycle.INSTANCE.skuDetails.postValue(Collections.singletonMap("pro", proDetails()));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void upgradeScreenOpensWithProgress() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // No store answers here, so no product details arrive and the progress stays on.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.buyButton.getVisibility());
        // isReady is false because no store connection is made here.
        assertFalse(BillingClientLifecycle.INSTANCE.billingClient.isReady());
    }

    @Test
    public void skuDetailsShowPriceAndBuyButton() throws Exception {
        UpgradeActivity activity = openWithDetails();
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.buyButton.getVisibility());
        assertTrue(activity.buyButton.getText().toString().contains("$1.99"));
    }

    @Test
    public void buyLaunchesBillingFlowAndScreenClosesOnlyOncePaid() throws Exception {
        UpgradeActivity activity = openWithDetails();
        // The buy click launches a flow for the pro product, caught in launchedTag, but unlocks
        // nothing by itself.
        activity.buyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pro", launchedTag);
        assertFalse(PremiumStatus.isPremiumUnlocked(app));
        assertFalse(activity.isFinishing());

        // The store answers a user who never paid with an empty list: the screen stays open.
        BillingClientLifecycle.INSTANCE.processPurchases("inapp", Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // A state-1 purchase closes the screen once its result reaches the main thread.
        BillingClientLifecycle.INSTANCE.processPurchases("inapp", Collections.singletonList(purchase("t3", 1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseUnlocksAndIsRecordedOnce() throws Exception {
        BillingClientLifecycle lifecycle = BillingClientLifecycle.INSTANCE;
        lifecycle.create();
        // Unacknowledged: the acknowledge call goes to the client, which is not connected here.
        lifecycle.processPurchases("inapp", Collections.singletonList(purchase("t1", 1)));
        // Processing the same token twice must still leave a single row.
        lifecycle.processPurchases("inapp", Collections.singletonList(purchase("t1", 1)));
        assertTrue(PremiumStatus.isPremiumUnlocked(app));
        List<PurchaseEntry> rows = rows(app);
        assertEquals(1, rows.size());
        assertEquals("t1", rows.get(0).purchaseToken);
        assertEquals("pro", rows.get(0).sku);
        // The row is active because state 1 counts as bought.
        assertTrue(rows.get(0).active);
    }

    @Test
    public void pendingPurchaseDoesNotUnlock() throws Exception {
        BillingClientLifecycle lifecycle = BillingClientLifecycle.INSTANCE;
        lifecycle.create();
        // State 4 is recorded as a row but left inactive, and premium stays locked.
        lifecycle.processPurchases("inapp", Collections.singletonList(purchase("t2", 4)));
        assertFalse(PremiumStatus.isPremiumUnlocked(app));
        List<PurchaseEntry> rows = rows(app);
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).active);
    }
}
