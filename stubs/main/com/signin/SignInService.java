package com.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook and Google sign-in services, which this build cannot reach. Each
 * answers "not signed in" (a null user id) unless a test's own call to signInForTest has signed
 * an account in. Its answers come straight to the listener, never as an activity result.
 */
public class SignInService {
    public static final SignInService FACEBOOK = new SignInService();
    public static final SignInService GOOGLE = new SignInService();

    public interface Listener {
        void onResult(String userId, String userName, String email);
    }

    private String mUserId;
    private String mUserName;
    private String mEmail;

    public void signInForTest(String userId, String userName, String email) {
        mUserId = userId;
        mUserName = userName;
        mEmail = email;
    }

    public void signIn(Activity activity, Listener listener) {
        listener.onResult(mUserId, mUserName, mEmail);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
