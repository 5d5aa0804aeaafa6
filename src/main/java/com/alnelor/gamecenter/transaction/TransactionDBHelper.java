/*
 * Stores pending purchase transactions in one SQLite table so they persist across restarts. Each
 * operation borrows the database from the shared DBManager and returns it in a finally block,
 * which keeps the open counter balanced even when the SQL call throws. Rows are written field by
 * field from a Transaction, read back into new Transaction objects, and deleted by order id.
 * Errors are printed and swallowed, so callers never see a failure.
 */
package com.alnelor.gamecenter.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransactionDBHelper {

    private static final String TAG = "TransactionDBHelper";
    private static final String DB_NAME = ".hrgsdkdb";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "transactions";


    /**
     * These are the column names. ORDER_STATUS keeps the spelling orderSatus because that is the
     * name of the stored column; renaming it would stop reads from matching tables already on
     * disk.
     */
    private static final String SRC = "src";
    private static final String APP_ID = "appId";
    private static final String GAME_ID = "gameId";
    private static final String UID = "uid";
    private static final String ROLE_ID = "roleId";
    private static final String SERVER_ID = "serverId";
    private static final String SERVER_NAME = "serverName";
    private static final String ORDER_ID = "orderId";
    private static final String PRODUCT_ID = "productId";
    private static final String ORDER_STATUS = "orderSatus";
    private static final String PURCHASE_DATA = "purchaseData";
    private static final String DATA_SIGNATURE = "dataSignature";
    private static final String SIGN = "sign";

    private DBManager mgr;

    /**
     * Creates the table on first open. onUpgrade is empty, so raising DB_VERSION would leave an
     * existing table unchanged.
     */
    private class TransactionDBOpenHelper extends SQLiteOpenHelper {

        public TransactionDBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
                sql.append(SRC).append(" INTEGER,");
                sql.append(APP_ID).append(" VARCHAR(50),");
                sql.append(GAME_ID).append(" VARCHAR(50),");
                sql.append(UID).append(" VARCHAR(50),");
                sql.append(ROLE_ID).append(" VARCHAR(50),");
                sql.append(SERVER_ID).append(" VARCHAR(50),");
                sql.append(SERVER_NAME).append(" VARCHAR(100),");
                sql.append(ORDER_ID).append(" VARCHAR(200),");
                sql.append(PRODUCT_ID).append(" VARCHAR(200),");
                sql.append(ORDER_STATUS).append(" INTEGER,");
                sql.append(PURCHASE_DATA).append(" VARCHAR(2000),");
                sql.append(DATA_SIGNATURE).append(" VARCHAR(2000),");
                sql.append(SIGN).append(" VARCHAR(100));");
            // A failed CREATE is only printed and leaves no table, so later inserts and queries
            // fail inside their own catch blocks.
            try {
                db.execSQL(sql.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * DBManager keeps only the first helper it is given, so every instance of this class shares
     * one database.
     */
    public TransactionDBHelper(Context context) {
        TransactionDBOpenHelper helper = new TransactionDBOpenHelper(context);
        mgr = DBManager.getInstance(helper);
    }


    /**
     * Copies all thirteen fields into ContentValues keyed by column name. The table has no key or
     * uniqueness constraint, so committing the same order twice stores two rows.
     */
    public void addTransaction(Transaction transaction) {
        ContentValues cv = new ContentValues();
        cv.put(SRC, transaction.getSrc());
        cv.put(APP_ID, transaction.getAppId());
        cv.put(GAME_ID, transaction.getGameId());
        cv.put(UID, transaction.getUid());
        cv.put(ROLE_ID, transaction.getRoleId());
        cv.put(SERVER_ID, transaction.getServerId());
        cv.put(SERVER_NAME, transaction.getServerName());
        cv.put(ORDER_ID, transaction.getOrderId());
        cv.put(PRODUCT_ID, transaction.getProductId());
        cv.put(ORDER_STATUS, transaction.getOrderSatus());
        cv.put(PURCHASE_DATA, transaction.getPurchaseData());
        cv.put(DATA_SIGNATURE, transaction.getDataSignature());
        cv.put(SIGN, transaction.getSign());
        try {
            mgr.openDB().insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mgr.closeDB();
        }
        // This is logged even when the insert failed, because the exception was swallowed above.
        Log.d(TAG, "Transaction added, orderId:" + transaction.getOrderId());
    }


    /**
     * Reads every row. On an empty table moveToFirst leaves the cursor after the end, so the loop
     * never runs and an empty list is returned. If reading throws partway, the rows read so far
     * are returned.
     */
    public CopyOnWriteArrayList<Transaction> getAllTransactions() {
        CopyOnWriteArrayList<Transaction> list = new CopyOnWriteArrayList<>();
        Cursor c = null;
        try {
            c = mgr.openDB().query(TABLE_NAME, null, null, null, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Transaction t = new Transaction();
                t.setSrc(c.getInt(c.getColumnIndex(SRC)));
                t.setAppId(c.getString(c.getColumnIndex(APP_ID)));
                t.setGameId(c.getString(c.getColumnIndex(GAME_ID)));
                t.setUid(c.getString(c.getColumnIndex(UID)));
                t.setRoleId(c.getString(c.getColumnIndex(ROLE_ID)));
                t.setServerId(c.getString(c.getColumnIndex(SERVER_ID)));
                t.setServerName(c.getString(c.getColumnIndex(SERVER_NAME)));
                t.setOrderId(c.getString(c.getColumnIndex(ORDER_ID)));
                t.setProductId(c.getString(c.getColumnIndex(PRODUCT_ID)));
                t.setOrderSatus(c.getInt(c.getColumnIndex(ORDER_STATUS)));
                t.setPurchaseData(c.getString(c.getColumnIndex(PURCHASE_DATA)));
                t.setDataSignature(c.getString(c.getColumnIndex(DATA_SIGNATURE)));
                t.setSign(c.getString(c.getColumnIndex(SIGN)));
                t.setTimes(0);//make sure retried times == 0
                list.add(t);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the manager is released, and only if the query produced
            // one.
            if (c != null)
                c.close();
            mgr.closeDB();
        }
        return list;
    }

    /**
     * Deletes by order id alone, so every row with that id is removed, including duplicates from
     * repeated commits.
     */
    public void finishTransaction(Transaction transaction) {
        String where = String.format("%s=?", ORDER_ID);
        String[] whereArgs = new String[]{transaction.getOrderId()};
        try {
            mgr.openDB().delete(TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mgr.closeDB();
        }
        Log.d(TAG, "Transaction finished, orderId:" + transaction.getOrderId());
    }

}
