/*
 * Provides a single process-wide Room database named billing-db that exposes the purchase DAO;
 * getDatabase builds it on the first call under a class lock and returns that same instance on
 * every later call.
 */
package com.calrilia.guitartools.inappbilling.billingdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.billing.PurchaseDao;

// Singleton
public abstract class BillingDatabase extends RoomDatabase {

    public static BillingDatabase instance = null;

    public abstract PurchaseDao getPurchaseDao();

    public static BillingDatabase getDatabase(Context context){
        if(instance == null) {
            synchronized (BillingDatabase.class) {
                if(instance == null) {
                    // The application context is used here, so the database does not hold on to
                    // the caller's context.
                    instance = Room.databaseBuilder(context.getApplicationContext(), BillingDatabase.class, "billing-db").build();
                }
            }
        }
        return instance;
    }
}
