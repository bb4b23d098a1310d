package com.facebook;

import android.util.Log;

/** Stand-in for Facebook's AccessToken: the token string ("fb-" + account) and the process's current token. */
public class AccessToken {

    private static AccessToken sCurrent;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        Log.i("Facebook", "current access token " + token);
        sCurrent = token;
    }

    @Override
    public String toString() {
        return "AccessToken " + token;
    }
}
