/*
 * Reports one cache group's ad events to analytics. Each event becomes a parameter map tagged with
 * the group's cache id. The map is turned into a JSON object string and passed to
 * EventHelper.logEventWithJsonParams.
 */
package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.common.event.EventHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a cache group's ad events to analytics through EventHelper.
 */
class AdEventReporter {
    private final String mAdCacheId;

    AdEventReporter(String adCacheId) {
        mAdCacheId = adCacheId;
    }

    void reportEvent(String event, AdKey adKey) {
        send(event, params(adKey));
    }

    void reportEvent(String event, AdKey adKey, int code) {
        Map<String, Object> params = params(adKey);
        // Failures add the error code to the common parameters, for example code -13001 when the
        // load timed out.
        params.put("code", code);
        send(event, params);
    }

    /**
     * Impressions use their own parameter names and are always sent under the ad_impression event.
     */
    void reportImpression(String network, String key, String format, String keyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cache_id", mAdCacheId);
        params.put("ad_platform", network);
        params.put("ad_unit_name", key);
        params.put("ad_format", format);
        params.put("key_id", keyId);
        send(AdapterConstant.EVENT_IMPRESSION, params);
    }

    /**
     * A fresh map on each call, so adding "code" never leaks into other events.
     */
    private Map<String, Object> params(AdKey adKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("cache_id", mAdCacheId);
        params.put("key_id", adKey.getId());
        params.put("network", adKey.getNetwork());
        return params;
    }

    private static void send(String event, Map<String, Object> params) {
        EventHelper.getInstance().logEventWithJsonParams(event, new JSONObject(params).toString());
    }
}
