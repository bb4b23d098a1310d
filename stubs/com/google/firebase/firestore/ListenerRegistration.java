package com.google.firebase.firestore;

/** Stand-in for Firestore's ListenerRegistration: remove() stops the listener. */
public interface ListenerRegistration {
    void remove();
}
