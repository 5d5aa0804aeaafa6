/*
 * Receives a like request's answer text, or its error text.
 */
package com.alnelor.gamecenter.fbgift.bean;

public interface FacebookGiftCallback {
    void success(String result);

    void fail(String result);
}
