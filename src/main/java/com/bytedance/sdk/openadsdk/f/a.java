/*
 * Keeps at most one loader per key, where the key is the Q().a() string of an i built from the
 * "data" object of incoming JSON. Each public entry point turns that JSON into an i through
 * a(JSONObject, String), which may hand back the i given at construction instead of the parsed
 * one. One entry point creates and stores a loader, another calls d() on the stored loader, and
 * a(JSONObject) removes the key and reports through b. c() empties the map, so entries live from
 * creation until removal or clearing.
 */
package com.bytedance.sdk.openadsdk.f;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.e.i;
import com.bytedance.sdk.openadsdk.utils.af;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements c {
    private final b b;
    private final i a;
    /**
     * An entry exists from the first successful create call for a key until a(JSONObject) removes
     * it or c() clears the map.
     */
    private final Map<String, com.a.a.a.a.a.c> c = new HashMap<>();

    private a(b eventSender, i fallback) {
        this.b = eventSender;
        this.a = fallback;
    }

    public static a a(b eventSender, i fallback) {
        return new a(eventSender, fallback);
    }

    @Override
    public void c() {
        c.clear();
    }

    /**
     * With no constructor i, the parsed one is returned. Otherwise the constructor i wins when the
     * parsed key is empty or equals its own key, for example parsed "x" and constructor "x";
     * parsed "y" returns the parsed object.
     */
    private i a(JSONObject jsonObject, String source) {
        if(jsonObject == null) {
            return null;
        }
        i adInfo = new i();
        adInfo.b(jsonObject);
        // An empty source keeps whatever value the parsed JSON set.
        if(!TextUtils.isEmpty(source)) {
            adInfo.k(source);
        }
        if(a == null) {
            return adInfo;
        }
        String jsonUuid = adInfo.Q() == null ? null : adInfo.Q().a();
        if(TextUtils.isEmpty(jsonUuid)) {
            return a;
        }
        if(a.Q() != null && jsonUuid.equals(a.Q().a())) {
            return a;
        }
        return adInfo;
    }

    @Override
    public void a(Context context, JSONObject extra, String source,
                       int adType, boolean playImmediately) {
        if(context == null || extra == null) {
            return;
        }
        JSONObject data = extra.optJSONObject("data");
        if(data != null) {
            a(context, a(data, source), data, adType, playImmediately);
        }
    }

    private void a(Context context, i adInfo,
                              JSONObject adJson, int adType, boolean playImmediately) {
        if(context == null || adInfo == null
                || adInfo.Q() == null || adJson == null || b == null) {
            return;
        }
        // A repeated request for a key already stored is ignored, so a key never gets a second
        // loader.
        com.a.a.a.a.a.c loader = c.get(adInfo.Q().a());
        if(loader != null) {
            return;
        }
        // An empty result for this adType stops here without storing anything, so a later call for
        // the key can try again.
        String localCacheKey = af.a(adType);
        if(TextUtils.isEmpty(localCacheKey)) {
            return;
        }
        loader = a(context, adInfo, adJson, localCacheKey, playImmediately);
        c.put(adInfo.Q().a(), loader);
    }

    @Override
    public void a(Context context, JSONObject extra, String source) {
        if(context == null || extra == null) {
            return;
        }
        JSONObject data = extra.optJSONObject("data");
        if(data != null) {
            // The source is not applied during parsing; it goes to the private overload instead.
            a(context, a(data, null), source);
        }
    }

    private void a(Context context, i adInfo, String source) {
        if (context == null || adInfo == null) {
            return;
        }
        // With no Q() there is no key to look up, so a new loader built from source has d() called
        // on it and is not stored.
        if (adInfo.Q() == null) {
            com.a.a.a.a.a.d.a(context, adInfo, source).d();
            return;
        }
        com.a.a.a.a.a.c loader = c.get(adInfo.Q().a());
        if (loader != null) {
            loader.d();
        }
        // The T() call happens for such a context even when no loader was stored for the key.
        if (context instanceof com.bytedance.sdk.openadsdk.core.video.c.b) {
            ((com.bytedance.sdk.openadsdk.core.video.c.b)context).T();
        }
    }

    @Override
    public void a(JSONObject extra) {
        if(extra == null) {
            return;
        }
        JSONObject data = extra.optJSONObject("data");
        if(data != null) {
            a(a(data, null), data);
        }
    }

    private void a(i adInfo, JSONObject data) {
        if(b == null || adInfo == null || adInfo.Q() == null) {
            return;
        }
        String adId = adInfo.Q().a();
        // Only a stored key produces the payload, so repeating the call for the same key sends
        // nothing.
        if(c.containsKey(adId)) {
            c.remove(adId);
            try {
                JSONObject payload = new JSONObject();
                payload.put("message", "success");
                payload.put("status", "unsubscribed");
                payload.put("appad", data);
                b.a("app_ad_event", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private com.a.a.a.a.a.c a(@NonNull Context context, @NonNull i adInfo,
                      @NonNull JSONObject data, @NonNull String cacheKey,
                      boolean playImmediately)
    {
        // The loader gets a(true) before being returned and stored by the caller.
        com.a.a.a.a.a.c loader = com.a.a.a.a.a.d.a(context, adInfo, cacheKey);
        loader.a(true);
        return loader;
    }

    /**
     * a(), b() and b(JSONObject) have empty bodies.
     */
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void b(JSONObject extra) {
    }
}
