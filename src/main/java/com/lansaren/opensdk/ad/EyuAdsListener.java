package com.lansaren.opensdk.ad;

import android.os.Bundle;

import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;

/**
 * What the app hears about its ads.
 */
public interface EyuAdsListener {
    void onAdLoaded(Mediator mediator, AdFormat adFormat, String adPlaceId);

    void onAdLoadFailed(Mediator mediator, AdFormat adFormat, String adPlaceId, String adKeyId, LoadAdError error);

    /**
     * extra holds "ECPM" (double) and "ECPM_STRING".
     */
    void onAdShowed(Mediator mediator, AdFormat adFormat, String adPlaceId, Bundle extra);

    void onAdClosed(Mediator mediator, AdFormat adFormat, String adPlaceId);

    void onAdReward(Mediator mediator, AdFormat adFormat, String adPlaceId);

    void onAdClicked(Mediator mediator, AdFormat adFormat, String adPlaceId);

    void onImpression(Mediator mediator, AdFormat adFormat, String adPlaceId);

    /**
     * The default native ad, shown while no native ad is loaded, was tapped.
     */
    void onDefaultNativeAdClicked();
}
