package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.EyuAdsListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;

/**
 * The controller of one ad format, as EyuAdManager sees it.
 */
public interface CommonBaseAdController {

    /**
     * A new controller for the format; init() then builds its cache groups.
     */
    static CommonBaseAdController create(Context context, AdFormat adFormat) {
        return new BaseAdController(context, adFormat);
    }

    void init(EyuAdsListener adsListener);

    void autoLoad();

    void loadAd(String adPlaceId);

    void loadAllAd(String adPlaceId);

    /**
     * Native ads and banners show into parentView.
     */
    void show(Activity activity, ViewGroup parentView, String adPlaceId);

    void show(Activity activity, String adPlaceId);

    void show(Activity activity, String adPlaceId, Runnable runnable);

    boolean isAdLoaded(String adPlaceId);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);
}
