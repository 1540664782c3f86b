/*
 * Returns the stored premium flag from the default SharedPreferences, false when it was never
 * written.
 */
package app.tuner.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the upgrade flag that BillingClientLifecycle stores after processing purchases.
 */
public final class PremiumStatus {

    public static boolean isPremiumUnlocked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_PREMIUM_UPGRADE_STATUS", false);
    }
}
