/*
 * Room interface for stored purchase records: insert adds or replaces a row, getAll reads them
 * all, and findByToken returns the row for one purchase token, or null.
 */
package app.billing;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calrilia.guitartools.inappbilling.billingdb.PurchaseEntry;

import java.util.List;

@Dao
public interface PurchaseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PurchaseEntry entry);

    @Query("SELECT * FROM PurchaseEntry")
    List<PurchaseEntry> getAll();

    @Query("SELECT * FROM PurchaseEntry WHERE purchase_token = ? LIMIT 1")
    PurchaseEntry findByToken(String purchaseToken);
}
