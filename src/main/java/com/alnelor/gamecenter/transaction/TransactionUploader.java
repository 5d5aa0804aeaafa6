/*
 * Reports one transaction's pay result and removes it from the pending pool and the database only
 * when the success callback fires. Otherwise the transaction stays for the next scan.
 */
package com.alnelor.gamecenter.transaction;

import com.alnelor.gamecenter.behavior.PurchaseBehavior;

public class TransactionUploader implements Runnable {

    private TransactionHelper helper;
    private Transaction t;

    public TransactionUploader(TransactionHelper helper, Transaction t){
        this.helper = helper;
        this.t = t;
    }

    @Override
    public void run() {
        PurchaseBehavior.reportPayResult(t, new UploadCallback() {
            @Override
            public void onSuccess() {
                helper.finish(t);
            }
        });
    }
}
