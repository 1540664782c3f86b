/*
 * Keeps one shared analytics object that wraps FirebaseAnalytics. trackScreen sends each screen as
 * a screen_view event carrying its name, while logException only writes to the Android error log.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.x1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's one analytics entry: screens go to the measurement client as screen_view events, and
 * exceptions are reported to the log.
 */
public final class Analytics {

    public static Analytics instance;

    public final FirebaseAnalytics firebaseAnalytics;

    private Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first call builds the instance, so later context arguments are ignored. The
     * application context is stored so that the singleton holds no Activity.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public final void trackScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        j2_2 client = firebaseAnalytics.a;
        client.b(new x1_2(client, null, "screen_view", params, false));
    }

    public static void logException(Throwable exception) {
        Log.e("Analytics", "Reported exception", exception);
    }
}
