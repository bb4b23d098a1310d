package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FacebookAuthProvider: a "facebook.com" credential from the Facebook access token. */
public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
