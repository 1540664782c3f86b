/*
 * Maps product ids to billing product types; only one in-app product id is recognised.
 */
package util;

import com.android.billingclient.api.BillingClient;

public final class BillingConstants {

    /**
     * The product type of a product id: "pro" is the one in-app product; any other id is "unknown".
     */
    public static String getSkuType(String productId) {
        return "pro".equals(productId) ? BillingClient.SkuType.INAPP : "unknown";
    }
}
