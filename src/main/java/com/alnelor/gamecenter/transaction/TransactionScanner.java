/*
 * Runs forever on its own thread. Each pass takes the pending pool, starts one upload task per
 * transaction, then sleeps 10 seconds. take blocks on an empty pool and counts each pass as an
 * attempt, so an unconfirmed transaction is retried roughly every 10 seconds until it hits the
 * limit.
 */
package com.alnelor.gamecenter.transaction;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TransactionScanner implements Runnable {

    private static final String TAG = "TransactionScanner";
    private static int TIME_INTERVAL = 10;
    private TransactionHelper helper;

    public TransactionScanner(TransactionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {

        while (true) {
            Log.d(TAG, "Begin scan");
            CopyOnWriteArrayList<Transaction> list = helper.take();
            // A new executor is created each pass. shutdown lets the queued uploads finish while
            // the loop moves on without waiting for them.
            ExecutorService uploader = Executors.newCachedThreadPool();
            for (Transaction t : list) {
                uploader.execute(new TransactionUploader(helper, t));
            }
            uploader.shutdown();

            try {
                Log.d(TAG, "Begin sleep "+TIME_INTERVAL+"s");
                TimeUnit.SECONDS.sleep(TIME_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }


}
