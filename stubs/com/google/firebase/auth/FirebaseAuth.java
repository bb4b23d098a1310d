package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
        return onMain(() -> {
            FirebaseUser user = new FirebaseUser(this);
            Log.i(TAG, "signInAnonymously " + user);
            setCurrentUser(user);
            return new AuthResult(user, new AdditionalUserInfo(new HashMap<>()));
        });
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return onMain(() -> {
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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(l)) l.onAuthStateChanged(this);
        });
    }

    static <T> Task<T> onMain(Callable<T> work) {
        TaskCompletionSource<T> tcs = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                tcs.setResult(work.call());
            } catch (Exception e) {
                tcs.setException(e);
            }
        });
        return tcs.getTask();
    }
}
