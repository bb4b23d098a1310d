/*
 * Wraps an AppLovin MAX interstitial as an InterstitialAdAdapter. The interstitial object is
 * created on the first load with the main activity from the config, and it is reused until
 * destroyAd drops it. Readiness comes straight from the SDK, and its callbacks map onto the base
 * notify methods.
 */
package com.lansaren.opensdk.ad.mediation.max;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.InterstitialAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdKey;

public class EyuInterstitialAdAdapter extends InterstitialAdAdapter {

    private MaxInterstitialAd interstitialAd;

    public EyuInterstitialAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    protected void loadAdInternal() {
        // Create the interstitial ad object with the ad unit ID
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(getAdKey().getKey(), AdConfigManager.getInstance().getMainActivity());
            interstitialAd.setListener(mMaxAdListener);
        }
        interstitialAd.loadAd();
    }

    @Override
    protected void showAdInternal(Activity activity) {
        // Requires an earlier load. The activity argument is not passed on, since the SDK object
        // got its activity at creation.
        interstitialAd.showAd();
    }

    @Override
    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void onLoadAdTimeout() {
        // A load still pending at timeout is torn down with its listener cleared. A late result
        // then cannot reach this adapter, and the next load builds a new object.
        if (isAdLoading()) {
            destroyAd();
        }
        super.onLoadAdTimeout();
    }

    @Override
    protected void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private final MaxAdListener mMaxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            notifyOnAdLoaded();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            notifyOnAdFailedLoad(errorCode);
        }

        // A display is reported both as a show and as an impression.
        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            notifyOnAdShowed();
            notifyOnImpression();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            notifyOnAdClosed();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            notifyOnAdClicked();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            // The ad ends without showing, so the caller resumes as on a close.
            notifyOnAdClosed();
        }
    };
}
