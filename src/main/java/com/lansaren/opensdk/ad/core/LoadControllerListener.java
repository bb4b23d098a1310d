package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.model.LoadAdError;

/**
 * A load strategy: it starts loads and hears the adapters' results. Each on-method returns
 * whether the event counts for this strategy, i.e. whether the app hears it.
 *
 * @param <T> 广告适配器类型
 */
public interface LoadControllerListener<T> {
    void load();

    boolean onAdLoaded(T adapter);

    boolean onLoadFailed(T adapter, LoadAdError error);

    boolean onAdShowed(T adapter);

    boolean onAdClosed(T adapter);

    /**
     * Every try failed; the strategy retries later.
     */
    void onFailedMaxTryCount();
}
