package com.lansaren.opensdk.ad.base.model;

/**
 * A place in the app that shows ads from one cache group.
 */
public class AdPlace {
    private final String mCacheGroupId;

    public AdPlace(String cacheGroupId) {
        mCacheGroupId = cacheGroupId;
    }

    public String getCacheGroupId() {
        return mCacheGroupId;
    }
}
