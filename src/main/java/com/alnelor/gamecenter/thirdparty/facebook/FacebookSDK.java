/*
 * Starts Facebook sign-in through the shared sign-in service and turns its one result into the
 * SDK's third-party login callback, tagged with the platform name. onActivityResult hands the host
 * activity's results to the same service.
 */
package com.alnelor.gamecenter.thirdparty.facebook;

import android.app.Activity;
import android.content.Intent;

import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.signin.SignInService;

/**
 * Signs the player in with Facebook and hands the account to onThirdLoginCallback.
 */
public class FacebookSDK {
    public static final String PLATFORM = "facebook";

    public static void login(Activity activity, final EventCallback callback) {
        SignInService.FACEBOOK.signIn(activity, new SignInService.Listener() {
            @Override
            public void onResult(String userId, String userName, String email) {
                // Only a null userId counts as FAIL; an empty id would still report SUCCESS.
                callback.onThirdLoginCallback(userId == null ? ErrorCode.FAIL : ErrorCode.SUCCESS, userId, PLATFORM, userName, email);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SignInService.FACEBOOK.onActivityResult(requestCode, resultCode, data);
    }
}
