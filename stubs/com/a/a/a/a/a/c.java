/**
 * Stand-in for the Pangle SDK's app-ad loader com.a.a.a.a.a.c (made by d.a): a(start) starts or
 * holds loading the ad under its key; d() runs the ad. Logs under "PangleStub".
 */
package com.a.a.a.a.a;

import android.util.Log;

public class c {
    private static final String TAG = "PangleStub";

    private final String adId;
    private final String key;
    private boolean loading;

    c(String adId, String key) {
        this.adId = adId;
        this.key = key;
    }

    public void a(boolean start) {
        loading = start;
        Log.d(TAG, "loader " + adId + " loading " + start + " under " + key);
    }

    public void d() {
        Log.d(TAG, "loader " + adId + " run under " + key + (loading ? "" : " (not loading)"));
    }
}
