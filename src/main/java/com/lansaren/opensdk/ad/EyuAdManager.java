/*
 * Front door for the app's ads. config parses the settings through AdConfigManager and builds one
 * controller for each ad format named by some cache group's type. The load and show calls look up
 * that controller and forward to it. Containers passed to the container form of show are
 * remembered per place, so hideNativeAd can empty them later without the controller.
 */
package com.lansaren.opensdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.model.AdCache;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.core.CommonBaseAdController;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's entry to the ads: one controller per format that the cache groups serve. Calls for a
 * format without a controller do nothing.
 */
public class EyuAdManager {
    private static final String TAG = "EyuAdManager";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static EyuAdManager sInstance;
    /**
     * Replaced as a whole by config, never changed in place.
     */
    private Map<AdFormat, CommonBaseAdController> mControllers = new HashMap<>();
    /**
     * The container each place last showed into, so hideNativeAd can empty it.
     */
    private final Map<String, ViewGroup> mContainers = new HashMap<>();

    public static EyuAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new EyuAdManager();
        }
        return sInstance;
    }

    /**
     * Parses the settings, then builds the controllers afresh and starts their auto loads. A
     * later call replaces the earlier config.
     */
    public void config(Activity activity, AdConfig adConfig, EyuAdsListener adsListener) {
        AdConfigManager.getInstance().config(activity, adConfig);
        // Built in a local map and assigned only when complete, so mControllers never holds a
        // half-built set.
        Map<AdFormat, CommonBaseAdController> controllers = new HashMap<>();
        for (AdCache adCache : AdConfigManager.getInstance().getAdCacheMap().values()) {
            for (AdFormat adFormat : AdFormat.values()) {
                // Types are matched without case, so groups typed "Rewarded" and "rewarded" both
                // map to REWARDED. containsKey keeps the first controller, so each format gets at
                // most one controller.
                if (adFormat.getLabel().equalsIgnoreCase(adCache.getType()) && !controllers.containsKey(adFormat)) {
                    CommonBaseAdController controller = CommonBaseAdController.create(activity, adFormat);
                    controller.init(adsListener);
                    // init runs before autoLoad because init builds the controller's cache groups.
                    controller.autoLoad();
                    controllers.put(adFormat, controller);
                }
            }
        }
        mControllers = controllers;
    }

    public void loadRewardedVideoAd(String adPlaceId) {
        loadAd(AdFormat.REWARDED, adPlaceId);
    }

    public void loadAd(AdFormat adFormat, String adPlaceId) {
        CommonBaseAdController controller = getController(adFormat);
        if (controller != null) {
            controller.loadAd(adPlaceId);
        }
    }

    public void show(AdFormat adFormat, Activity activity, String adPlaceId) {
        CommonBaseAdController controller = getController(adFormat);
        if (controller != null) {
            controller.show(activity, adPlaceId);
        }
    }

    /**
     * Native ads and banners show into the container.
     */
    public void show(AdFormat adFormat, Activity activity, ViewGroup container, String adPlaceId) {
        CommonBaseAdController controller = getController(adFormat);
        if (controller != null) {
            // The container is remembered only when a controller exists, and a later show for the
            // same place overwrites it.
            mContainers.put(adPlaceId, container);
            controller.show(activity, container, adPlaceId);
        }
    }

    public void hideNativeAd(Activity activity, String adPlaceId) {
        // remove drops the entry, so a second hide for the same place finds nothing and does
        // nothing.
        ViewGroup container = mContainers.remove(adPlaceId);
        if (container != null) {
            container.removeAllViews();
        }
    }

    private CommonBaseAdController getController(AdFormat adFormat) {
        CommonBaseAdController controller = mControllers.get(adFormat);
        if (controller == null) {
            // A missing controller is only logged, and callers get null.
            LogUtil.e(TAG, "no controller for " + adFormat);
        }
        return controller;
    }
}
