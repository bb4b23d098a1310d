package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory document store for the process, keyed by path. */
public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;
    final Map<String, Map<String, Object>> docs = new HashMap<>();
    final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        if (sInstance == null) sInstance = new FirebaseFirestore();
        return sInstance;
    }

    /** "/users/u1//masters/device/" and "users/u1/masters/device" name the same document. */
    public DocumentReference document(String path) {
        return new DocumentReference(this, path.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }
}
