package com.lansaren.opensdk.ad.base;

import android.app.Activity;

import com.lansaren.opensdk.ad.AdConfig;
import com.lansaren.opensdk.ad.base.model.AdCache;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.AdPlace;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ca.fuzzlesoft.JsonParse;

/**
 * Holds the parsed ad settings and the main activity. Each setting is a JSON list:
 * places {"id", "cacheGroupId"}; keys {"id", "key" (the network's ad unit id), "network",
 * "value"}; cache groups {"id", "type" (a format label), "autoLoad", and either "keys" (key ids) or
 * "children" (ids of child groups)}. A child group is an entry of the same list with "value",
 * "high" (true for high value, else low) and "keys".
 */
public class AdConfigManager {
    private static final String TAG = "AdConfigManager";
    private static AdConfigManager sInstance;
    private Activity mMainActivity;
    private final Map<String, AdPlace> mAdPlaceMap = new HashMap<>();
    private final Map<String, AdKey> mAdKeyMap = new HashMap<>();
    private final Map<String, AdCache> mAdCacheMap = new HashMap<>();

    public static AdConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdConfigManager();
        }
        return sInstance;
    }

    /**
     * Replaces the earlier settings. A missing or bad setting counts as an empty list.
     */
    public void config(Activity activity, AdConfig adConfig) {
        mMainActivity = activity;
        mAdPlaceMap.clear();
        mAdKeyMap.clear();
        mAdCacheMap.clear();
        for (Map<String, Object> place : parse(adConfig.getAdPlaceConfigStr())) {
            mAdPlaceMap.put((String) place.get("id"), new AdPlace((String) place.get("cacheGroupId")));
        }
        for (Map<String, Object> key : parse(adConfig.getAdKeyConfigStr())) {
            String id = (String) key.get("id");
            mAdKeyMap.put(id, new AdKey(id, (String) key.get("key"), (String) key.get("network"), number(key.get("value"))));
        }
        for (Map<String, Object> cache : parse(adConfig.getAdGroupConfigStr())) {
            String id = (String) cache.get("id");
            mAdCacheMap.put(id, new AdCache(id, (String) cache.get("type"), Boolean.TRUE.equals(cache.get("autoLoad")),
                    strings(cache.get("keys")), strings(cache.get("children")), number(cache.get("value")),
                    Boolean.TRUE.equals(cache.get("high"))));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> parse(String json) {
        try {
            if (json != null && !json.isEmpty()) {
                return (List<Map<String, Object>>) (List<?>) JsonParse.list(json);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad setting " + json, e);
        }
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object value) {
        return value == null ? Collections.<String>emptyList() : (List<String>) value;
    }

    private static double number(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    public Map<String, AdCache> getAdCacheMap() {
        return mAdCacheMap;
    }

    public Map<String, AdPlace> getAdPlaceMap() {
        return mAdPlaceMap;
    }

    public AdPlace getAdPlace(String adPlaceId) {
        return mAdPlaceMap.get(adPlaceId);
    }

    public AdCache getAdCache(String adCacheId) {
        return mAdCacheMap.get(adCacheId);
    }

    public AdKey getAdKey(String adKeyId) {
        return mAdKeyMap.get(adKeyId);
    }

    public boolean isAutoLoad(String adCacheId) {
        AdCache adCache = mAdCacheMap.get(adCacheId);
        return adCache != null && adCache.isAutoLoad();
    }

    public Activity getMainActivity() {
        return mMainActivity;
    }
}
