/*
 * Hands out one shared SQLiteDatabase from a process-wide singleton and counts open and close
 * calls, so the helper is closed only when the last user releases it. Each openDB must be paired
 * with one closeDB. Only the helper passed to the first getInstance call is kept.
 */
package com.alnelor.gamecenter.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DBManager instance;
    private static SQLiteOpenHelper openHelper;
    private SQLiteDatabase mDB;

    private DBManager() {
    }

    public static synchronized DBManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DBManager();
            openHelper = helper;
        }
        return instance;
    }


    public synchronized SQLiteDatabase openDB() {
        // Only the first opener obtains the database. If opening it writable throws, it falls back
        // to a read-only handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            try{
                mDB = openHelper.getWritableDatabase();
            }catch (Exception e){
                e.printStackTrace();
                mDB = openHelper.getReadableDatabase();
            }
        }
        return mDB;
    }

    public synchronized void closeDB() {
        if (mOpenCounter.decrementAndGet() == 0) {
            openHelper.close();
        }
    }

}
