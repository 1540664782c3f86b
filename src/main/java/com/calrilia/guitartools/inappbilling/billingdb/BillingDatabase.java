package com.calrilia.guitartools.inappbilling.billingdb;

import android.content.Context;

import app.billing.PurchaseDao;

import d1.s_2;

// Singleton
public abstract class BillingDatabase extends s_2 {

    public static BillingDatabase instance = null;

    public abstract PurchaseDao getPurchaseDao();

    /**
     * Creates the database once; later calls return the same instance.
     */
    public static BillingDatabase getDatabase(Context context){
        if(instance == null) {
            synchronized (BillingDatabase.class) {
                if(instance == null) {
                    // The application context keeps the singleton from holding an activity alive.
                    instance = a3.c_2.c(context.getApplicationContext(), BillingDatabase.class, "billing-db").b();
                }
            }
        }
        return instance;
    }
}
