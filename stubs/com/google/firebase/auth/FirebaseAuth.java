package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Auth's FirebaseAuth: in-memory accounts for the process. A credential
 * (provider + token) belongs to one user: signing in with it again gives that user, a new one
 * makes a new user. Results and auth state changes reach listeners on the main thread.
 */
public class FirebaseAuth {

    static final String TAG = "FirebaseAuth";
    private static FirebaseAuth sInstance;
    /** credential key -> the user it belongs to */
    final Map<String, FirebaseUser> owners = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            FirebaseUser user = new FirebaseUser(this);
            Log.i(TAG, "signInAnonymously " + user);
            setCurrentUser(user);
            return new AuthResult(user, new AdditionalUserInfo(new HashMap<>()));
        });
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            FirebaseUser user = owners.get(credential.key());
            if (user == null) {
                user = new FirebaseUser(this);
                user.link(credential);
            }
            Log.i(TAG, "signInWithCredential " + credential.key() + " -> " + user);
            setCurrentUser(user);
            return new AuthResult(user, new AdditionalUserInfo(credential.profile()));
        });
    }

    public void signOut() {
        Log.i(TAG, "signOut " + currentUser);
        setCurrentUser(null);
    }

    /** The listener hears the current state (posted), then every sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener l : listeners) notify(l);
    }

    private void notify(AuthStateListener l) {
        TaskExecutors.MAIN_THREAD.execute(() -> {
            if (listeners.contains(l)) l.onAuthStateChanged(this);
        });
    }
}
