package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference: reads, replaces and watches one document of the in-memory store.
 * It also plays the game's server: a set() of users/<uid>/branches/<deviceId> becomes users/<uid>/masters/master too.
 */
public class DocumentReference {

    private static final String TAG = "FirebaseFirestore";
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            DocumentSnapshot s = snapshot();
            Log.i(TAG, "get " + path + " -> " + s.getData());
            return s;
        });
    }

    /** Replaces the document with a copy of data at once (as the local cache does); listeners hear it, the task completes, on the main thread. */
    public Task<Void> set(Map<String, Object> data) {
        db.docs.put(path, copy(data));
        Log.i(TAG, "set " + path + " " + data);
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[0].equals("users") && parts[2].equals("branches")) {
            // The server: a device's latest sync is the user's master copy.
            db.document("users/" + parts[1] + "/masters/master").set(data);
        }
        DocumentSnapshot s = snapshot();
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            for (EventListener<DocumentSnapshot> l : new ArrayList<>(listeners())) l.onEvent(s, null);
            return null;
        });
    }

    /** The listener hears the document's state once on the main thread, then every set() until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> ls = listeners();
        ls.add(listener);
        Log.i(TAG, "listen " + path);
        Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            if (ls.contains(listener)) listener.onEvent(snapshot(), null);
            return null;
        });
        return () -> {
            ls.remove(listener);
            Log.i(TAG, "stop listening " + path);
        };
    }

    private List<EventListener<DocumentSnapshot>> listeners() {
        return db.listeners.computeIfAbsent(path, k -> new ArrayList<>());
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), copy(db.docs.get(path)));
    }

    /** Deep copy of maps and lists, so the store and its readers never share a map. */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T v) {
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return (T) m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(copy(o));
            return (T) l;
        }
        return v;
    }
}
