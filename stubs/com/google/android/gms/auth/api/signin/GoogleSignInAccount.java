package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's GoogleSignInAccount: the account name; its id token is "google-" + account. */
public class GoogleSignInAccount {

    private final String account;

    GoogleSignInAccount(String account) {
        this.account = account;
    }

    public String getId() {
        return account;
    }

    public String getIdToken() {
        return "google-" + account;
    }
}
