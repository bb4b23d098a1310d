package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseAuthUserCollisionException: the credential belongs to another user. */
public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
