package com.alnelor.gamecenter.bean;

/**
 * The saved account: the server's uid and token, and what logs it in again: type (0 guest,
 * 1 email, 2 Facebook, 3 Google), account (email or the platform's user id) and name (the
 * password's MD5 for email, the user name for a platform).
 */
public class HRGUser {
    private String uid;
    private String token;
    private int type;
    private String account;
    private String name;
    private String platform;
    private String email;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getEmail() {
        return email;
    }

    public void setLogin(int type, String account, String name, String platform, String email) {
        this.type = type;
        this.account = account;
        this.name = name;
        this.platform = platform;
        this.email = email;
    }
}
