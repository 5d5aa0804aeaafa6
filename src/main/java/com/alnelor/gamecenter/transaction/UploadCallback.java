/*
 * TransactionUploader supplies this callback to react to a confirmed upload.
 */
package com.alnelor.gamecenter.transaction;

public interface UploadCallback {
    void onSuccess();
}
