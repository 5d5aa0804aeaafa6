package com.alnelor.gamecenter.callback;

import com.alnelor.gamecenter.enums.ErrorCode;

/**
 * The game's callback for the results of init, login, logout and purchase.
 */
public interface HRGGameSDKCallback {
    void onInitResult(ErrorCode code);

    void onLoginResult(ErrorCode code, String uid, String token);

    void onLogoutResult(ErrorCode code);

    void onPurchaseResult(ErrorCode code);
}
