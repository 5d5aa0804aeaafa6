/*
 * Keeps an in-memory pool of pending transactions mirrored in the database and hands that pool to
 * a consumer thread. commit adds an entry to both the pool and the table, then wakes a waiting
 * take. take blocks while the pool is empty, bumps each entry's attempt count and drops entries
 * that have reached the limit. finish removes a confirmed entry from both the pool and the table.
 */
package com.alnelor.gamecenter.transaction;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransactionHelper {
    private static final String TAG = "TransactionHelper";

    private TransactionDBHelper helper;
    private CopyOnWriteArrayList<Transaction> pool;

    private static volatile TransactionHelper instance;
    /**
     * Counts start at 0, so an entry is returned by 100 takes and is removed from the pool and the
     * table on the 101st.
     */
    private static int MAX_RETRY_TIMES = 100;

    private TransactionHelper(){

    }

    public static TransactionHelper getInstance(Context context){
        if(instance == null){
            synchronized (TransactionHelper.class){
                if(instance == null){
                    instance = new TransactionHelper(context);
                }
            }
        }
        return instance;
    }

    public TransactionHelper(Context context) {
        helper = new TransactionDBHelper(context);
        pool = helper.getAllTransactions();
    }

    public synchronized void commit(Transaction t) {
        Log.d(TAG, "Transaction committed:" + t.getOrderId());
        // Inserting at index 0 puts the newest commit first in the next take.
        pool.add(0, t);
        helper.addTransaction(t);
        this.notify();
    }

    public synchronized void finish(Transaction t) {
        if(pool.contains(t)) {
            remove(t);
        }
    }

    public synchronized CopyOnWriteArrayList<Transaction> take() {
        while (pool == null || pool.size() == 0) {
            try {
                Log.d(TAG, "No record, going to wait");
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Removing during iteration works because the CopyOnWriteArrayList iterator walks a
        // snapshot. The list returned is the live pool, not a copy.
        for(Transaction t : pool){
            if(t.getTimes() >= MAX_RETRY_TIMES){
                remove(t);
                Log.d(TAG, "Finish transaction, reached max retry times");
            }else {
                t.setTimes(t.getTimes() + 1);
            }
        }
        return pool;
    }

    private void remove(Transaction t){
        pool.remove(t);
        helper.finishTransaction(t);
    }



}
