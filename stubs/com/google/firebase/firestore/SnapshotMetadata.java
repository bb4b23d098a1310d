package com.google.firebase.firestore;

/** Stand-in for Firestore's SnapshotMetadata: whether a snapshot came from the local cache. */
public class SnapshotMetadata {

    private final boolean fromCache;

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
