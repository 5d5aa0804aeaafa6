package com.alnelor.gamecenter.callback;

import com.alnelor.gamecenter.enums.ErrorCode;

/**
 * A class, not an interface: each caller overrides only the events it waits for.
 */
public class EventCallback {
    public void onThirdLoginCallback(ErrorCode code, String userId, String platform, String userName, String email) {
    }

    public void onGetProductListResult(ErrorCode code) {
    }

    public void onGetPayStateVail(ErrorCode code, String data) {
    }

    public void onRefrshHelper(int position) {
    }
}
