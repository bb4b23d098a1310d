package com.google.firebase.crashlytics;

import android.util.Log;

/** Stand-in for Firebase Crashlytics: breadcrumbs and recorded exceptions go to the log under tag "FirebaseCrashlytics". */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics sInstance;

    public static FirebaseCrashlytics getInstance() {
        if (sInstance == null) sInstance = new FirebaseCrashlytics();
        return sInstance;
    }

    public void log(String msg) {
        Log.i(TAG, "log " + msg);
    }

    public void recordException(Throwable t) {
        Log.e(TAG, "recordException " + t, t);
    }
}
