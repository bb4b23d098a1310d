package com.google.firebase.auth;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase Auth's AuthCredential: a provider id and the provider's token, "<prefix>-<account>" ("google-alice", "fb-alice"). */
public class AuthCredential {

    final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
        Log.d(FirebaseAuth.TAG, "credential " + key());
    }

    String key() {
        return provider + ":" + token;
    }

    /** The provider's profile of the account the token names: id and name, and a picture for Google. */
    Map<String, Object> profile() {
        String account = token.substring(token.indexOf('-') + 1);
        Map<String, Object> profile = new HashMap<>();
        profile.put("id", account);
        profile.put("name", account);
        if (provider.equals("google.com")) profile.put("picture", "https://example.com/avatar/" + account + ".png");
        return profile;
    }
}
