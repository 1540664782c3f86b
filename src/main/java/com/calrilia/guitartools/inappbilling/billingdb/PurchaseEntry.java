/*
 * Declares a Room table row for one purchase, where each public field becomes a column named after
 * the field unless a ColumnInfo name overrides it.
 */
package com.calrilia.guitartools.inappbilling.billingdb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recorded purchase; the columns are the ones BillingDatabase_Impl creates.
 */
@Entity
public class PurchaseEntry {

    /**
     * On insert, Room treats a uid of 0 as unset and lets SQLite assign the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;

    public String sku;

    @ColumnInfo(name = "purchase_time")
    public Long purchaseTime;

    @ColumnInfo(name = "order_id")
    public String orderId;

    @ColumnInfo(name = "purchase_token")
    public String purchaseToken;

    /**
     * Boxed Boolean and Long fields map to nullable columns, so these may read back as null.
     */
    @ColumnInfo(name = "is_local")
    public Boolean isLocal;

    public Boolean active;
}
