// Stand-in for the analytics library's entry class, which is not served here: it only holds the
// measurement client in `a`.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.j2_2;

public final class FirebaseAnalytics {

    public final j2_2 a = new j2_2();

    /**
     * Ignores the context and builds a new object on each call, while the library returns one
     * shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
