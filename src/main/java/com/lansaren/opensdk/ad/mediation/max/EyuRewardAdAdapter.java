/*
 * Wraps an AppLovin MAX rewarded ad as a RewardAdAdapter, with the same create-on-load, show and
 * destroy steps as the interstitial wrapper. The object comes from MaxRewardedAd.getInstance with
 * the ad unit key and the main activity. It is dropped after a timed-out load or a destroy. The
 * reward is signalled through onUserRewarded and not through video completion.
 */
package com.lansaren.opensdk.ad.mediation.max;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.RewardAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdKey;

public class EyuRewardAdAdapter extends RewardAdAdapter {

    private MaxRewardedAd rewardedAd;

    public EyuRewardAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    protected void loadAdInternal() {
        // Get the rewarded ad object with the ad unit ID
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(getAdKey().getKey(), AdConfigManager.getInstance().getMainActivity());
            rewardedAd.setListener(mMaxRewardedAdListener);
        }
        rewardedAd.loadAd();
    }

    @Override
    protected void showAdInternal(Activity activity) {
        // Requires an earlier load, and the passed activity is not used.
        rewardedAd.showAd();
    }

    @Override
    public boolean isAdLoaded() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void onLoadAdTimeout() {
        // A load still pending at timeout is destroyed and its listener cleared, so a late
        // callback is dropped and the next loadAdInternal calls getInstance again.
        if (isAdLoading()) {
            destroyAd();
        }
        super.onLoadAdTimeout();
    }

    @Override
    protected void destroyAd() {
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    private final MaxRewardedAdListener mMaxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            notifyOnAdLoaded();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            notifyOnAdFailedLoad(errorCode);
        }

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

        // Video start and completion send no event, and only onUserRewarded reports the reward.
        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {

        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            // The reward is forwarded without the reward object MAX passes in.
            notifyOnRewarded();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            // The ad ends without showing, so the caller resumes as on a close.
            notifyOnAdClosed();
        }
    };
}
