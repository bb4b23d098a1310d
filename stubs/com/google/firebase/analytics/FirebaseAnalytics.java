package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Firebase Analytics: each event is written to the log under tag "FirebaseAnalytics" as "logEvent name {k=v, ...}". */
public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> map = new TreeMap<>();
        if (params != null)
            for (String k : params.keySet()) map.put(k, params.get(k));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + map);
    }
}
