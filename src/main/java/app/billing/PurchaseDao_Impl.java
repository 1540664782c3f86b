/*
 * Implements PurchaseDao over one RoomDatabase. Writes go through an insertion adapter inside a
 * transaction, and both reads share query, which maps every cursor row to a new PurchaseEntry by
 * column name. Booleans are stored as 1 or 0 and null fields as SQL NULL, and the read path turns
 * them back the same way.
 */
package app.billing;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrilia.guitartools.inappbilling.billingdb.PurchaseEntry;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseDao_Impl implements PurchaseDao {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor; its bind method decides which field goes to which
     * placeholder.
     */
    private final EntityInsertionAdapter<PurchaseEntry> __insertionAdapterOfPurchaseEntry;

    public PurchaseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPurchaseEntry = new EntityInsertionAdapter<PurchaseEntry>(__db) {
            @Override
            protected String createQuery() {
                // nullif binds a uid of 0 as NULL rather than 0, so the table's own rule supplies
                // that value. OR REPLACE makes a row that clashes with a stored one overwrite it
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `PurchaseEntry` (`uid`,`sku`,`purchase_time`,`order_id`,`purchase_token`,`is_local`,`active`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, PurchaseEntry entity) {
                // Indexes 1 to 7 must follow the column list of the query above; reordering one
                // without the other stores fields in the wrong columns.
                stmt.bindLong(1, entity.uid);
                bindString(stmt, 2, entity.sku);
                if (entity.purchaseTime == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, entity.purchaseTime);
                }
                bindString(stmt, 4, entity.orderId);
                bindString(stmt, 5, entity.purchaseToken);
                bindBoolean(stmt, 6, entity.isLocal);
                bindBoolean(stmt, 7, entity.active);
            }
        };
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * true is stored as 1 and false as 0; query reads any non-zero value back as true.
     */
    private static void bindBoolean(SupportSQLiteStatement stmt, int index, Boolean value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value ? 1 : 0);
        }
    }

    @Override
    public void insert(final PurchaseEntry entry) {
        __db.assertNotSuspendingTransaction();
        // The transaction commits only if setTransactionSuccessful is reached; if insert throws,
        // endTransaction in finally rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPurchaseEntry.insert(entry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PurchaseEntry> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM PurchaseEntry", 0));
    }

    @Override
    public PurchaseEntry findByToken(final String purchaseToken) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PurchaseEntry WHERE purchase_token = ? LIMIT 1", 1);
        // A null token binds NULL, and purchase_token = NULL is never true in SQL, so a null token
        // always finds nothing and returns null.
        if (purchaseToken == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, purchaseToken);
        }
        final List<PurchaseEntry> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    private List<PurchaseEntry> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query; a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
            final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            final List<PurchaseEntry> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PurchaseEntry _item = new PurchaseEntry();
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                _item.sku = _cursor.isNull(_cursorIndexOfSku) ? null : _cursor.getString(_cursorIndexOfSku);
                _item.purchaseTime = _cursor.isNull(_cursorIndexOfPurchaseTime) ? null : _cursor.getLong(_cursorIndexOfPurchaseTime);
                _item.orderId = _cursor.isNull(_cursorIndexOfOrderId) ? null : _cursor.getString(_cursorIndexOfOrderId);
                _item.purchaseToken = _cursor.isNull(_cursorIndexOfPurchaseToken) ? null : _cursor.getString(_cursorIndexOfPurchaseToken);
                // A NULL column gives a null Boolean, not false.
                _item.isLocal = _cursor.isNull(_cursorIndexOfIsLocal) ? null : _cursor.getInt(_cursorIndexOfIsLocal) != 0;
                _item.active = _cursor.isNull(_cursorIndexOfActive) ? null : _cursor.getInt(_cursorIndexOfActive) != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run even when mapping throws; after
            // release the statement must not be used again.
            _cursor.close();
            _statement.release();
        }
    }
}
