/*
 * Keeps the last logged-in user as one Gson JSON string in a private shared-preferences file,
 * decoding it on each read and re-encoding it on each save.
 */
package com.alnelor.gamecenter.utils;

import android.content.SharedPreferences;

import com.alnelor.gamecenter.HRGGameApplication;
import com.alnelor.gamecenter.bean.HRGUser;
import com.google.gson.Gson;

/**
 * The account saved on the device by the last login.
 */
public class AccountUtil {
    private static final String SP_ACCOUNT = "hrg_sp_account";
    private static final String KEY_USER = "user";

    private static AccountUtil instance;

    public static synchronized AccountUtil getInstance() {
        if (instance == null) {
            instance = new AccountUtil();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return HRGGameApplication.getContext().getSharedPreferences(SP_ACCOUNT, 0);
    }

    /**
     * Still true after logout, which blanks only the token.
     */
    public boolean existAccount() {
        return getCurrentUser() != null;
    }

    public HRGUser getCurrentUser() {
        String json = sp().getString(KEY_USER, null);
        // Each call decodes a new object, so changes to it count only after save.
        return json == null ? null : new Gson().fromJson(json, HRGUser.class);
    }

    public void save(HRGUser user) {
        // commit writes to disk before returning, so a read right after sees the new user.
        sp().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    /**
     * Ends the session: the token is dropped, the account stays for the account menu.
     */
    public void logout() {
        HRGUser user = getCurrentUser();
        if (user != null) {
            user.setToken("");
            save(user);
        }
    }
}
