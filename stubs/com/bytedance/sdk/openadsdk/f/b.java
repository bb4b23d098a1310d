/** Stand-in for the Pangle SDK's event sender com.bytedance.sdk.openadsdk.f.b: a(event, payload) sends one event. */
package com.bytedance.sdk.openadsdk.f;

import org.json.JSONObject;

public interface b {
    void a(String event, JSONObject payload);
}
