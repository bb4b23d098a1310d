package com.lansaren.opensdk.ad.base.model;

import java.util.List;

/**
 * A cache group: its ad keys, or the ids of its child groups. A child group is an AdCache too,
 * with its value, high or low, and its keys.
 */
public class AdCache {
    private final String mId;
    private final String mType;
    private final boolean mAutoLoad;
    private final List<String> mKeys;
    private final List<String> mAdCacheChildren;
    private final double mValue;
    private final boolean mHighValue;

    public AdCache(String id, String type, boolean autoLoad, List<String> keys, List<String> adCacheChildren,
                   double value, boolean highValue) {
        mId = id;
        mType = type;
        mAutoLoad = autoLoad;
        mKeys = keys;
        mAdCacheChildren = adCacheChildren;
        mValue = value;
        mHighValue = highValue;
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public boolean isAutoLoad() {
        return mAutoLoad;
    }

    /**
     * Ids of the ad keys.
     */
    public List<String> getKeys() {
        return mKeys;
    }

    /**
     * Ids of the child groups, empty for a cache that holds its keys itself.
     */
    public List<String> getAdCacheChildren() {
        return mAdCacheChildren;
    }

    public double getValue() {
        return mValue;
    }

    public boolean isHighValue() {
        return mHighValue;
    }
}
