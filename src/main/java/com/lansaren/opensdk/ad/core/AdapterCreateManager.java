package com.lansaren.opensdk.ad.core;

import android.content.Context;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdCache;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.mediation.max.EyuBannerAdAdapter;
import com.lansaren.opensdk.ad.mediation.max.EyuInterstitialAdAdapter;
import com.lansaren.opensdk.ad.mediation.max.EyuRewardAdAdapter;

import java.util.Set;

/**
 * Builds a cache group's adapters, each reporting to the group's listener.
 *
 * @param <T> 广告适配器类型
 */
class AdapterCreateManager<T extends BaseAdAdapter> {
    private final Context mContext;
    private final Set<AdPlatform> mPlatforms;
    private final BaseAdListener<T> mAdListener;
    private AdFormat mAdFormat;

    AdapterCreateManager(Context context, Set<AdPlatform> platforms, BaseAdListener<T> adListener) {
        mContext = context;
        mPlatforms = platforms;
        mAdListener = adListener;
    }

    /**
     * A cache with child groups gives one group per child, high or low value; otherwise (or when
     * no child exists) the cache's own keys are the one group of the default model. A group may
     * hold no adapter.
     */
    GroupHolder<T> initAdapterList2(String adCacheId, AdFormat adFormat) {
        mAdFormat = adFormat;
        AdCache adCache = AdConfigManager.getInstance().getAdCache(adCacheId);
        GroupHolder<T> holder = new GroupHolder<>();
        for (String childId : adCache.getAdCacheChildren()) {
            AdCache child = AdConfigManager.getInstance().getAdCache(childId);
            if (child != null) {
                (child.isHighValue() ? holder.highValueGroups : holder.lowValueGroups).add(createGroup(child));
            }
        }
        if (holder.highValueGroups.isEmpty() && holder.lowValueGroups.isEmpty()) {
            holder.defaultModel = true;
            holder.highValueGroups.add(createGroup(adCache));
        }
        return holder;
    }

    private FlowGroupChildModel<T> createGroup(AdCache group) {
        FlowGroupChildModel<T> model = new FlowGroupChildModel<>(group);
        for (String keyId : group.getKeys()) {
            AdKey adKey = AdConfigManager.getInstance().getAdKey(keyId);
            T adapter = adKey == null ? null : newAdapter(adKey);
            if (adapter != null) {
                model.adapterList.add(adapter);
            }
        }
        return model;
    }

    /**
     * A fresh adapter for the key, or null when its network is not a platform of the group or
     * has no adapter for the format. Only MAX has adapters: rewarded, interstitial and banner.
     */
    @SuppressWarnings("unchecked")
    T newAdapter(AdKey adKey) {
        if (!mPlatforms.contains(AdPlatform.MAX) || !AdPlatform.MAX.name().equalsIgnoreCase(adKey.getNetwork())) {
            return null;
        }
        BaseAdAdapter adapter;
        switch (mAdFormat) {
            case REWARDED:
                adapter = new EyuRewardAdAdapter(mContext, adKey);
                break;
            case INTERSTITIAL:
                adapter = new EyuInterstitialAdAdapter(mContext, adKey);
                break;
            case BANNER:
                adapter = new EyuBannerAdAdapter(mContext, adKey);
                break;
            default:
                return null;
        }
        adapter.setAdListener(mAdListener);
        return (T) adapter;
    }
}
