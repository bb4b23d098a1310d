package com.google.firebase.firestore;

/** Stand-in for Firestore's FirebaseFirestoreException: the error a snapshot listener may hear (the in-memory store raises none). */
public class FirebaseFirestoreException extends Exception {
}
