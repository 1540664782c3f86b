package com.calrilia.guitartools.inappbilling.billingdb;

import android.content.Context;

import app.billing.PurchaseDao;
import app.billing.PurchaseDao_Impl;

import d1.b_2;
import d1.h_2;
import d1.s_2;
import d1.t_2;

import f1.a_2;

import h1.d_2;

import i1.c_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingDatabase_Impl extends BillingDatabase {
    public volatile PurchaseDao_Impl _purchaseDao;

    @Override
    // Creates the open helper that builds and validates the schema
    public final d_2 e(b_2 configuration) {
        t_2 openHelperCallback = new t_2(configuration, new t_2.a_2(1) {
            @Override
            // Define the database schema.
            public final void a(c_2 db) {
                // These columns must match the expected map in g(); changing one without the other
                // makes the schema check fail.
                db.i("CREATE TABLE IF NOT EXISTS `PurchaseEntry` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT, `purchase_time` INTEGER, `order_id` TEXT, `purchase_token` TEXT, `is_local` INTEGER, `active` INTEGER)");
                db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed with the callback below.
                db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dccfa093736209f9bc8d048a055dc9b')");
            }

            @Override
            public final void b(c_2 db) {
                // Drops every stored purchase row.
                db.i("DROP TABLE IF EXISTS `PurchaseEntry`");
                List list = ((s_2) BillingDatabase_Impl.this).f;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((s_2) BillingDatabase_Impl.this).f.get(i).getClass();
                    }
                }
            }

            @Override
            public final void c(c_2 db) {
                List list = ((s_2) BillingDatabase_Impl.this).f;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((s_2) BillingDatabase_Impl.this).f.get(i).getClass();
                    }
                }
            }

            @Override
            public final void d(c_2 db) {
                ((s_2) BillingDatabase_Impl.this).a = db;
                // The database is stored before l(db) and the callbacks run, so they see it
                // already set.
                BillingDatabase_Impl.this.l(db);
                List list = ((s_2) BillingDatabase_Impl.this).f;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((s_2) BillingDatabase_Impl.this).f.get(i).a(db);
                    }
                }
            }

            @Override
            public final void e() {
            }

            @Override
            public final void f(c_2 db) {
                x3.a_2.h(db);
            }

            @Override
            public final t_2.b_2 g(c_2 db) {
                HashMap hashMap = new HashMap(7);
                // Only uid has different flags, matching its NOT NULL primary key in the CREATE
                // statement.
                hashMap.put("uid", new a_2.a_3(1, 1, "uid", "INTEGER", null, true));
                hashMap.put("sku", new a_2.a_3(0, 1, "sku", "TEXT", null, false));
                hashMap.put("purchase_time", new a_2.a_3(0, 1, "purchase_time", "INTEGER", null, false));
                hashMap.put("order_id", new a_2.a_3(0, 1, "order_id", "TEXT", null, false));
                hashMap.put("purchase_token", new a_2.a_3(0, 1, "purchase_token", "TEXT", null, false));
                hashMap.put("is_local", new a_2.a_3(0, 1, "is_local", "INTEGER", null, false));
                hashMap.put("active", new a_2.a_3(0, 1, "active", "INTEGER", null, false));
                // No foreign keys or indices are expected, so adding either to the table needs
                // matching entries here.
                a_2 expected = new a_2("PurchaseEntry", hashMap, new HashSet(0), new HashSet(0));
                a_2 existing = a_2.a(db, "PurchaseEntry");
                // A mismatch is returned as a false result with the expected and found tables, not
                // thrown here.
                if (expected.equals(existing)) {
                    return new t_2.b_2(null, true);
                }
                return new t_2.b_2("PurchaseEntry(com.calrilia.guitartools.inappbilling.billingdb.PurchaseEntry).\n Expected:\n" + expected + "\n Found:\n" + existing, false);
            }
        }, "3dccfa093736209f9bc8d048a055dc9b", "23c6bae570be2d24dcf0493f364561c0");
        Context context = configuration.a;
        a8.f_2.e(context, "context");
        return configuration.c.c(new d_2.b_2(context, configuration.b, openHelperCallback, false));
    }

    @Override
    public final List<e1.a_2> f(LinkedHashMap linkedHashMap) {
        // No migrations are supplied.
        return Arrays.asList(new e1.a_2[0]);
    }

    @Override
    public final h_2 d() {
        HashMap hashMap = new HashMap(0);
        // Only PurchaseEntry is tracked.
        return new h_2(this, hashMap, new HashMap(0), "PurchaseEntry");
    }

    @Override
    public final Set<Class<Object>> h() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        HashMap hashMap = new HashMap();
        hashMap.put(PurchaseDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final PurchaseDao getPurchaseDao() {
        PurchaseDao_Impl dao;
        // Fast path without the lock; the locked block below ensures only one DAO is built per
        // database.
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
