/*
 * Same shape as the Facebook bridge but bound to the Google sign-in service: login starts it, the
 * listener reports through onThirdLoginCallback with PLATFORM, and onActivityResult forwards the
 * host activity's results.
 */
package com.alnelor.gamecenter.thirdparty.google;

import android.app.Activity;
import android.content.Intent;

import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.signin.SignInService;

/**
 * Signs the player in with Google and hands the account to onThirdLoginCallback.
 */
public class GoogleSDK {
    public static final String PLATFORM = "google";

    public static void login(Activity activity, final EventCallback callback) {
        SignInService.GOOGLE.signIn(activity, new SignInService.Listener() {
            @Override
            public void onResult(String userId, String userName, String email) {
                // userId alone decides the code: null gives FAIL, anything else, even an empty
                // string, gives SUCCESS with name and email passed unchanged.
                callback.onThirdLoginCallback(userId == null ? ErrorCode.FAIL : ErrorCode.SUCCESS, userId, PLATFORM, userName, email);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SignInService.GOOGLE.onActivityResult(requestCode, resultCode, data);
    }
}
