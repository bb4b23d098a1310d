/**
 * Stand-in for the Pangle SDK's ad info com.bytedance.sdk.openadsdk.core.e.i: b(json) reads an ad's
 * data object, whose String field "id" is the ad's id; Q() is null when that field is absent or
 * empty. k(source) tags where the ad came from. Logs under "PangleStub".
 */
package com.bytedance.sdk.openadsdk.core.e;

import android.util.Log;

import org.json.JSONObject;

public class i {
    private static final String TAG = "PangleStub";

    private Id id;
    private String source;

    public void b(JSONObject data) {
        String adId = data.optString("id");
        id = adId.isEmpty() ? null : new Id(adId);
        Log.d(TAG, "ad info read, id '" + adId + "'");
    }

    public void k(String source) {
        this.source = source;
        Log.d(TAG, "ad info " + (id == null ? "" : id.a()) + " source " + source);
    }

    public Id Q() {
        return id;
    }

    /** The ad's identity part: a() is the ad's id. */
    public static class Id {
        private final String value;

        Id(String value) {
            this.value = value;
        }

        public String a() {
            return value;
        }
    }
}
