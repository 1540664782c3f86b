/*
 * Implements the billing database on Room, with one PurchaseEntry table at schema version 1.
 * createOpenHelper sets up a delegate whose hooks create or drop the table, pass lifecycle events
 * to the registered callbacks, and check on open that the table on disk has the expected columns.
 * The invalidation tracker watches PurchaseEntry so that observers learn of writes. clearAllTables
 * empties the table inside a transaction, and getPurchaseDao lazily builds one DAO that all
 * callers share. No auto-migrations or type converters are declared.
 */
package com.calrilia.guitartools.inappbilling.billingdb;

import android.content.Context;

import app.billing.PurchaseDao;
import app.billing.PurchaseDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingDatabase_Impl extends BillingDatabase {
    /**
     * Created lazily by getPurchaseDao; volatile so that a DAO published by one thread is seen
     * fully built by other threads on the unlocked fast path.
     */
    public volatile PurchaseDao_Impl _purchaseDao;

    @Override
    // Creates the open helper that builds and validates the schema
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is the schema version; the first hash string after the delegate is
        // the same identity hash that createAllTables writes into room_master_table.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            // Define the database schema.
            public final void createAllTables(SupportSQLiteDatabase db) {
                // These columns must match the expected map in onValidateSchema(); changing one without the other
                // makes the schema check fail.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PurchaseEntry` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT, `purchase_time` INTEGER, `order_id` TEXT, `purchase_token` TEXT, `is_local` INTEGER, `active` INTEGER)");
                // room_master_table stores the schema identity hash that RoomOpenHelper reads on
                // later opens; INSERT OR REPLACE keeps one row at id 42 however often this runs.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dccfa093736209f9bc8d048a055dc9b')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Only PurchaseEntry is dropped; each registered callback is then told through
                // onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `PurchaseEntry`");
                // mCallbacks can be null, so the loop here is guarded, and the loops in onCreate
                // and onOpen are guarded the same way.
                List list = BillingDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        BillingDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // Passes first-time creation on to each callback in list order.
                List list = BillingDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        BillingDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                BillingDatabase_Impl.this.mDatabase = db;
                // The database is stored before internalInitInvalidationTracker(db) and the callbacks run, so they see it
                // already set.
                BillingDatabase_Impl.this.internalInitInvalidationTracker(db);
                List list = BillingDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        BillingDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Seven columns, matching createAllTables; uid is the only column marked non-null
                // and the only primary-key column (position 1).
                HashMap hashMap = new HashMap(7);
                hashMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                hashMap.put("purchase_time", new TableInfo.Column("purchase_time", "INTEGER", false, 0, null, 1));
                hashMap.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, 1));
                hashMap.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", false, 0, null, 1));
                hashMap.put("is_local", new TableInfo.Column("is_local", "INTEGER", false, 0, null, 1));
                hashMap.put("active", new TableInfo.Column("active", "INTEGER", false, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices, so a table on disk with either fails validation.
                TableInfo expected = new TableInfo("PurchaseEntry", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(db, "PurchaseEntry");
                // TableInfo equality compares column names, types, nullability, key positions,
                // foreign keys and indices; any difference returns the Expected/Found message,
                // which makes the open fail.
                if (expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "PurchaseEntry(com.calrilia.guitartools.inappbilling.billingdb.PurchaseEntry).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }, "3dccfa093736209f9bc8d048a055dc9b", "23c6bae570be2d24dcf0493f364561c0");
        // checkNotNullParameter throws if the configuration has no context; after that check, the
        // factory builds the platform open helper with the database name and the callback above.
        Context context = configuration.context;
        Intrinsics.checkNotNullParameter(context, "context");
        return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, configuration.name, openHelperCallback, false, false));
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Empty: no automatic migrations exist for this database.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        // Only PurchaseEntry is tracked; the two empty maps mean there are no shadow tables and no
        // views.
        return new InvalidationTracker(this, hashMap, new HashMap(0), "PurchaseEntry");
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // PurchaseDao is mapped to an empty list, so it needs no type converters.
        hashMap.put(PurchaseDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and the endTransaction in
            // finally rolls the delete back.
            beginTransaction();
            db.execSQL("DELETE FROM `PurchaseEntry`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final PurchaseDao getPurchaseDao() {
        PurchaseDao_Impl dao;
        // Fast path with no lock once the DAO exists; the second null check under the lock stops
        // two threads from each creating a DAO.
        if (this._purchaseDao != null) {
            return this._purchaseDao;
        }
        synchronized (this) {
            if (this._purchaseDao == null) {
                this._purchaseDao = new PurchaseDao_Impl(this);
            }
            dao = this._purchaseDao;
        }
        return dao;
    }
}
