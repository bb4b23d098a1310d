package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for Firestore's DocumentSnapshot: one document's id and a copy of its data (null when absent), as served (never from cache). */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false);
    }
}
