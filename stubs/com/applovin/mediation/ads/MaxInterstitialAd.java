/** Stand-in for AppLovin MAX's MaxInterstitialAd: a full-screen ad shown as a plain dialog (see FullscreenAd). */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
        Log.d(TAG, "new interstitial " + adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
