/**
 * Stand-in for AppLovin MAX's MaxRewardedAd: one instance per ad unit id (until destroyed), shown as
 * a plain dialog (see FullscreenAd); closing it grants the reward, then hides.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /** The ad unit's instance; it shows on the activity given last. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            sInstances.put(adUnitId, ad);
            Log.d(TAG, "new rewarded " + adUnitId);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onClosed(MaxAd ad) {
        if (listener != null) {
            Log.d(TAG, "rewarded " + adUnitId);
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
        }
        super.onClosed(ad);
    }

    @Override
    public void destroy() {
        super.destroy();
        sInstances.remove(adUnitId, this);
    }
}
