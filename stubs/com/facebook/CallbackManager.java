package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Facebook's CallbackManager: hands an activity result to the callback registered for its request code. */
public class CallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** False when no callback is registered for requestCode. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode + (callback == null ? " (not ours)" : ""));
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
