package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Collections;
import java.util.Set;

/**
 * No adapter exists for this format yet, so its groups stay empty.
 */
class InterRewardAdCacheGroup extends BaseAdCacheGroup<BaseAdAdapter> {

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.REWARDED_INTERSTITIAL;
    }

    @Override
    protected Set<AdPlatform> onInitPlatform() {
        return Collections.singleton(AdPlatform.MAX);
    }
}
