/*
 * Creates and upgrades the SQLite database holding order_table, the table OrderDatabase reads and
 * writes. Raising DATABASE_VERSION makes onUpgrade drop the table and recreate it empty, so stored
 * orders are lost.
 */
package storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class OrderDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "yifan_googleiap_v";
    /**
     * Read only when Holder is first initialized, so it must be set before Holder.instance is
     * touched; later changes do not reach that instance.
     */
    public static Context context;

    public OrderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // __creattime and the four status columns are NOT NULL, which is why insertPurchase
            // always supplies them. A create failure is only printed, leaving the database without
            // the table.
            db.execSQL("CREATE TABLE order_table (__id INTEGER PRIMARY KEY AUTOINCREMENT,__orderid TEXT, __purchasetoken TEXT, __creattime INTEGER NOT NULL, __consume_status INTEGER NOT NULL,  __acknowledge_status INTEGER NOT NULL,  __ver_status INTEGER NOT NULL,  __delivery_status INTEGER NOT NULL,  __googlepurchase TEXT,  __pay_requestToken TEXT,  __sub_requestToken TEXT,  __skutype TEXT,  __purchase TEXT )");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onCreate, errors here are not caught and reach the caller opening the database.
        db.execSQL("DROP TABLE IF EXISTS order_table");
        db.execSQL("CREATE TABLE order_table (__id INTEGER PRIMARY KEY AUTOINCREMENT,__orderid TEXT, __purchasetoken TEXT, __creattime INTEGER NOT NULL, __consume_status INTEGER NOT NULL,  __acknowledge_status INTEGER NOT NULL,  __ver_status INTEGER NOT NULL,  __delivery_status INTEGER NOT NULL,  __googlepurchase TEXT,  __pay_requestToken TEXT,  __sub_requestToken TEXT,  __skutype TEXT,  __purchase TEXT )");
    }

    public static final class Holder {
        public static final OrderDbHelper instance = new OrderDbHelper(context);
    }
}
