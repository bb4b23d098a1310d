package com.lansaren.opensdk.ad.base.listener;

import android.os.Bundle;

import com.lansaren.opensdk.ad.base.model.LoadAdError;

/**
 * What an adapter reports about its ad.
 *
 * @param <T> 广告适配器类型
 */
public interface BaseAdListener<T> {
    void onAdLoaded(T adAdapter);

    void onAdFailedLoad(T adAdapter, LoadAdError loadAdError);

    /**
     * extra may be null.
     */
    void onAdShowed(T adAdapter, Bundle extra);

    void onAdClicked(T adAdapter);

    void onAdClosed(T adAdapter);

    void onRewarded(T adAdapter);

    void onImpression(T adAdapter);
}
