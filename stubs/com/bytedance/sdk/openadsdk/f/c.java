/**
 * Stand-in for the Pangle SDK's app-ad tracker interface com.bytedance.sdk.openadsdk.f.c, which f.a
 * implements: keep a loader per ad id, run it, drop it, clear all (plus three hooks a leaves empty).
 */
package com.bytedance.sdk.openadsdk.f;

import android.content.Context;

import org.json.JSONObject;

public interface c {
    void c();

    void a(Context context, JSONObject extra, String source, int adType, boolean playImmediately);

    void a(Context context, JSONObject extra, String source);

    void a(JSONObject extra);

    void a();

    void b();

    void b(JSONObject extra);
}
