/*
 * Owns the cache groups of one ad format and routes place-level calls to them. init builds, once,
 * a group for every configured cache whose type matches the format label and that at least one
 * place references, keyed by cache id. Each call with a place id resolves the place to its cache
 * group through AdConfigManager, stamps the place id on the group and delegates. Unknown places
 * are logged and ignored. The controller is also the listener of its groups, so ad events flow
 * from group to controller to the app listener given to init.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.EyuAdsListener;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdCache;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdPlace;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class BaseAdController implements CommonBaseAdController, EyuAdsListener {
    protected final AdFormat mAdFormat;
    private final Context mContext;
    protected EyuAdsListener mAdsListener;
    protected String tag;
    /**
     * Starts as an empty immutable map, so lookups made before init simply find no group.
     */
    protected Map<String, BaseAdCacheGroup<?>> mAdCacheGroupMap = Collections.emptyMap();
    private boolean isInit;

    public BaseAdController(Context context, AdFormat adFormat) {
        this.tag = getClass().getSimpleName();
        this.mAdFormat = adFormat;
        this.mContext = context;
    }

    public void init(EyuAdsListener adsListener) {
        // Only the first call builds the groups and stores the listener; later calls, even with
        // another listener, change nothing.
        if (!isInit) {
            isInit = true;
            mAdsListener = adsListener;
            // Passes this as the listener, so every group's callbacks come back through the
            // forwarding methods below.
            this.mAdCacheGroupMap = initAdCacheGroupByType(mContext, this);
        }
    }

    public void autoLoad() {
        // Reads the config again on each call; only caches that got a group at init can load, and
        // any other cache is skipped by the null check.
        Map<String, AdCache> adCacheMap = AdConfigManager.getInstance().getAdCacheMap();
        Map<String, AdPlace> adPlaceMap = AdConfigManager.getInstance().getAdPlaceMap();
        Set<String> cacheIdSet = new HashSet<>();
        // Caches that no place points to are never auto-loaded.
        for (AdPlace adPlace : adPlaceMap.values()) {
            cacheIdSet.add(adPlace.getCacheGroupId());
        }
        for (AdCache adCache : adCacheMap.values()) {
            if (!cacheIdSet.contains(adCache.getId())) {
                continue;
            }
            if (mAdFormat.getLabel().equalsIgnoreCase(adCache.getType())) {
                final BaseAdCacheGroup<?> baseAdCacheGroup = mAdCacheGroupMap.get(adCache.getId());
                // Loads only caches with the autoLoad flag; loadAd uses whatever place id the
                // group last stored, or "auto" if none was set.
                if (baseAdCacheGroup != null && adCache.isAutoLoad()) {
                    baseAdCacheGroup.loadAd();
                }
            }
        }
    }

    private Map<String, BaseAdCacheGroup<?>> initAdCacheGroupByType(final Context context, final EyuAdsListener adsListener) {
        Map<String, AdCache> adCacheMap = AdConfigManager.getInstance().getAdCacheMap();
        Map<String, AdPlace> adPlaceMap = AdConfigManager.getInstance().getAdPlaceMap();
        Set<String> cacheIdSet = new HashSet<>();
        for (AdPlace adPlace : adPlaceMap.values()) {
            cacheIdSet.add(adPlace.getCacheGroupId());
        }
        Map<String, BaseAdCacheGroup<?>> groupMap = new HashMap<>();
        for (final AdCache adCache : adCacheMap.values()) {
            if (!cacheIdSet.contains(adCache.getId())) {
                continue;
            }
            // The cache type is compared with the format label ignoring case.
            if (mAdFormat.getLabel().equalsIgnoreCase(adCache.getType())) {
                final BaseAdCacheGroup<?> baseAdCacheGroup = createGroup(mAdFormat);
                if (baseAdCacheGroup != null) {
                    // Stored under the cache id, the same key getAdCacheGroup later reaches
                    // through AdPlace.getCacheGroupId.
                    groupMap.put(adCache.getId(), baseAdCacheGroup);
                    baseAdCacheGroup.init(context, adCache.getId(), adsListener);
                }
            }
        }
        return groupMap;
    }

    private BaseAdCacheGroup<?> createGroup(AdFormat adFormat) {
        BaseAdCacheGroup<?> baseAdCacheGroup = null;
        // A format with no case here leaves the result null, and the caller then creates no group
        // for that cache.
        switch (adFormat) {
            case REWARDED:
                baseAdCacheGroup = new RewardAdCacheGroup();
                break;
            case SPLASH:
                baseAdCacheGroup = new SplashAdCacheGroup();
                break;
            case INTERSTITIAL:
                baseAdCacheGroup = new InterstitialAdCacheGroup();
                break;
            case REWARDED_INTERSTITIAL:
                baseAdCacheGroup = new InterRewardAdCacheGroup();
                break;
            case NATIVE:
                baseAdCacheGroup = new NativeAdCacheGroup();
                break;
            case BANNER:
                baseAdCacheGroup = new BannerAdCacheGroup();
                break;
        }
        return baseAdCacheGroup;
    }

    @Override
    public void loadAd(final String adPlaceId) {
        LogUtil.d(tag, "loadAd adPlaceId = " + adPlaceId);
        BaseAdCacheGroup<?> adCacheGroup = getAdCacheGroup(adPlaceId);
        if (adCacheGroup != null) {
            adCacheGroup.loadAd();
        }
    }

    @Override
    public void loadAllAd(String adPlaceId) {
        LogUtil.d(tag, "loadAd loadAllAd = " + adPlaceId);

        BaseAdCacheGroup<?> adCacheGroup = getAdCacheGroup(adPlaceId);
        if (adCacheGroup != null) {
            adCacheGroup.loadAll();
        }

    }

    @Override
    public void show(Activity activity, ViewGroup parentView, String adPlaceId) {
        final BaseAdCacheGroup<?> adCache = getAdCacheGroup(adPlaceId);
        if (adCache != null) {
            adCache.show(activity, parentView);
        }
    }

    @Override
    public void show(Activity activity, String adPlaceId) {
        show(activity, adPlaceId, null);
    }

    @Override
    public void show(final Activity activity, String adPlaceId, Runnable runnable) {
        LogUtil.d(tag, "show Ad  adPlaceId = " + adPlaceId);
        final BaseAdCacheGroup<?> adCache = getAdCacheGroup(adPlaceId);
        if (adCache != null) {
            adCache.show(activity, runnable);
        }
    }

    @Override
    public boolean isAdLoaded(String adPlaceId) {
        // Looks the group up directly rather than through getAdCacheGroup, so it neither changes
        // the group's place id nor logs an error; an unknown place or missing group gives false.
        final AdPlace adPlace = AdConfigManager.getInstance().getAdPlace(adPlaceId);
        if (adPlace != null) {
            String id = adPlace.getCacheGroupId();
            BaseAdCacheGroup<?> group = this.mAdCacheGroupMap.get(id);
            if (group != null) {
                return group.isAdLoaded();
            }
        }
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 获取广告组实例
     *
     * @param adPlaceId mAdPlaceId
     */
    protected BaseAdCacheGroup<?> getAdCacheGroup(String adPlaceId) {
        // Places sharing a cache share one group: if places "a" and "b" both point at cache "c1",
        // a call for "b" sets that group's place id to "b", and the callbacks that follow report
        // "b".
        final AdPlace adPlace = AdConfigManager.getInstance().getAdPlace(adPlaceId);
        if (adPlace != null) {
            final String cacheGroupId = adPlace.getCacheGroupId();
            final BaseAdCacheGroup<?> baseAdCacheGroup = mAdCacheGroupMap.get(cacheGroupId);
            if (baseAdCacheGroup != null) {
                // Side effect: the group's place id is overwritten here, before the caller loads
                // or shows through it.
                baseAdCacheGroup.setAdPlaceId(adPlaceId);
                return baseAdCacheGroup;
            }
        }
        // Reached when the place is unknown to the config or its cache got no group at init.
        LogUtil.e(tag, "CacheGroup is null for adPlaceId = " + adPlaceId);
        return null;
    }

    protected <T extends BaseAdAdapter> T getAvailableAdapter(String adPlaceId) {
        BaseAdCacheGroup adCacheGroup = getAdCacheGroup(adPlaceId);
        // The cast to T is unchecked, so the type the caller expects must match the adapters of
        // this format's group.
        return adCacheGroup == null ? null : (T) adCacheGroup.getAvailableAdapter();
    }


    @Override
    public void onAdReward(Mediator mediator, AdFormat type, String adPlaceId) {
        // Each forwarding method passes the group event on unchanged, or drops it when init got no
        // listener.
        if (mAdsListener != null) {
            mAdsListener.onAdReward(mediator, type, adPlaceId);
        }
    }

    @Override
    public void onAdLoaded(Mediator mediator, AdFormat type, String adPlaceId) {
        if (mAdsListener != null) {
            mAdsListener.onAdLoaded(mediator, type, adPlaceId);
        }
    }

    @Override
    public void onAdShowed(Mediator mediator, AdFormat type, String adPlaceId, Bundle extra) {
        if (mAdsListener != null) {
            mAdsListener.onAdShowed(mediator, type, adPlaceId, extra);
        }
    }

    @Override
    public void onAdClosed(Mediator mediator, AdFormat type, String adPlaceId) {
        if (mAdsListener != null) {
            mAdsListener.onAdClosed(mediator, type, adPlaceId);
        }
    }

    @Override
    public void onAdClicked(Mediator mediator, AdFormat type, String adPlaceId) {
        if (mAdsListener != null) {
            mAdsListener.onAdClicked(mediator, type, adPlaceId);
        }
    }

    @Override
    public void onDefaultNativeAdClicked() {
        if (mAdsListener != null) {
            mAdsListener.onDefaultNativeAdClicked();
        }
    }

    @Override
    public void onAdLoadFailed(Mediator mediator, AdFormat type, String adPlaceId, String adKeyId, LoadAdError error) {
        if (mAdsListener != null) {
            mAdsListener.onAdLoadFailed(mediator, type, adPlaceId, adKeyId, error);
        }
    }

    @Override
    public void onImpression(Mediator mediator, AdFormat adFormat, String adPlaceId) {
        if (mAdsListener != null) {
            mAdsListener.onImpression(mediator, adFormat, adPlaceId);
        }
    }
}
