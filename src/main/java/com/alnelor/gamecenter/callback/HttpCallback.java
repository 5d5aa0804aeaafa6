/*
 * Carries a request's outcome: the answer's text, or the error text.
 */
package com.alnelor.gamecenter.callback;

public interface HttpCallback {
    void onSuccess(String data);

    void onFailure(String error);
}
