package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult: the signed-in user and the provider's profile. */
public class AuthResult {

    private final FirebaseUser user;
    private final AdditionalUserInfo info;

    AuthResult(FirebaseUser user, AdditionalUserInfo info) {
        this.user = user;
        this.info = info;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return info;
    }
}
