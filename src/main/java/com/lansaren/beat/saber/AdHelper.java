/*
 * Connects EyuAdManager to Unity: init configures the manager from three remote config strings and
 * a listener, static load, show and hide methods pass a place id to the manager, and listener
 * callbacks send event names to the Unity "GameController" object. Every static entry and callback
 * returns early until init has stored the activity, so init must run before anything else.
 * Callbacks reach shared state through sInst. The rewarded message waits for both the close and
 * the reward callback, in either order, tracked by two flags reset on each show.
 */
package com.lansaren.beat.saber;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.AdConfig;
import com.lansaren.opensdk.ad.EyuAdManager;
import com.lansaren.opensdk.ad.EyuAdsListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;
import com.lansaren.opensdk.core.EyuRemoteConfigHelper;
import com.unity3d.player.UnityPlayer;

public class AdHelper {
    private static final String TAG = "AdHelper";
    private static AdHelper sInst;
    /**
     * Static, so the static entry points can use it; null means init has not run.
     */
    private static MainActivity sActivity;
    private static final String OnAdClicked = "OnAdClicked";
    private static final String OnAdClosed = "OnAdClosed";
    private static final String OnAdRewarded = "OnAdRewarded";
    private static final String OnAdShowed = "OnAdShowed";

    /**
     * Set by the reward and close callbacks and cleared at each show; fireRewardEvent needs both
     * true.
     */
    private boolean isRewarded;
    private boolean isClosed;

    /**
     * Container that shown native ads are placed into.
     */
    private ViewGroup nativeAdView;
    
    /**
     * Created on first call and not replaced afterwards.
     */
    public static AdHelper getInstance() {
        if (sInst == null) {
            sInst = new AdHelper();
        }
        return sInst;
    }

    public void init(MainActivity activity) {
        sActivity = activity;
        // The activity layout must contain this id, or setVisibility below fails on null.
        nativeAdView = sActivity.findViewById(R.id.native_ad_view);
        // Stays hidden until showNativeAd.
        nativeAdView.setVisibility(View.GONE);

        AdConfig config = new AdConfig();
        // The remote config values must already be available here, since they are read once at
        // init.
        config.setAdPlaceConfigStr(EyuRemoteConfigHelper.getString("android_ad_setting_max"));
        config.setAdKeyConfigStr(EyuRemoteConfigHelper.getString("android_ad_key_setting_max"));
        config.setAdGroupConfigStr(EyuRemoteConfigHelper.getString("android_ad_cache_setting_max"));
        EyuAdManager.getInstance().config(activity, config, new EyuAdsListener() {

            @Override
            public void onAdLoaded(Mediator mediator, AdFormat adType, String adPlaceId) {
                if (sActivity == null) {
                    return;
                }
                Log.d(TAG, String.format("onAdLoaded adPlaceId=%s, adType=%s", adPlaceId, adType));
            }

            // Load failures send nothing to Unity.
            @Override
            public void onAdLoadFailed(Mediator mediator, AdFormat adType, String adPlaceId, String message,
                    LoadAdError code) {
            }

            @Override
            public void onAdShowed(Mediator mediator, AdFormat adType, String adPlaceId, Bundle ext) {

                if (sActivity == null) {
                    return;
                }
                Log.d(TAG, String.format("onAdShowed adPlaceId=%s, adType=%s", adPlaceId, adType));
                // Resetting both flags at each show keeps a reward from an earlier ad from pairing
                // with this ad's close.
                sInst.isClosed = false;
                sInst.isRewarded = false;
                sInst.fireAdEvent(OnAdShowed, adPlaceId, adType);
            }

            @Override
            public void onAdClosed(Mediator mediator, AdFormat adType, String adPlaceId) {
                if (sActivity == null) {
                    return;
                }
                Log.d(TAG, String.format("onAdClosed adPlaceId=%s, adType=%s", adPlaceId, adType));
                // Unity gets OnAdClosed before any OnAdRewarded sent for the same ad.
                sInst.fireAdEvent(OnAdClosed, adPlaceId, adType);
                sInst.isClosed = true;
                // Reward then close: onAdReward sets isRewarded but isClosed is false, so nothing
                // is sent; this close then sets isClosed and sends OnAdRewarded. Close then
                // reward: this call sends nothing and onAdReward sends it.
                sInst.fireRewardEvent(adPlaceId);
            }

            @Override
            public void onAdReward(Mediator mediator, AdFormat adType, String adPlaceId) {
                if (sActivity == null) {
                    return;
                }
                Log.d(TAG, String.format("onAdReward adPlaceId=%s, adType=%s", adPlaceId, adType));
                sInst.isRewarded = true;
                // Sends only if the close already arrived; otherwise onAdClosed will send it.
                sInst.fireRewardEvent(adPlaceId);
            }

            @Override
            public void onAdClicked(Mediator mediator, AdFormat adType, String adPlaceId) {
                if (sActivity == null) {
                    return;
                }
                Log.d(TAG, String.format("onAdClicked adPlaceId=%s, adType=%s", adPlaceId, adType));
                sInst.fireAdEvent(OnAdClicked, adPlaceId, adType);
            }

            @Override
            public void onImpression(Mediator mediator, AdFormat adType, String adPlaceId) {
            }
            
            @Override
            public void onDefaultNativeAdClicked() {
                // A null or empty value means the click does nothing.
                String url = EyuRemoteConfigHelper.getString("android_default_native_ad_url");
                if (url == null || url.isEmpty()) {
                    return;
                }
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setData(Uri.parse(url));
        		// Make the Intent explicit by setting the Google Play package
        		intent.setPackage("com.android.vending");
        		sActivity.startActivity(intent);
            }
        
        });
    }
    
    public static void loadRewardAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        // Rewarded ads use their own load call; interstitial and native go through loadAd with a
        // format.
        EyuAdManager.getInstance().loadRewardedVideoAd(adPlaceId);
    }

    public static void loadInterstitialAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().loadAd(AdFormat.INTERSTITIAL, adPlaceId);
    }

    public static void loadNativeAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().loadAd(AdFormat.NATIVE, adPlaceId);
    }

    public static void showRewardAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().show(AdFormat.REWARDED, sActivity, adPlaceId);
    }

    public static void showInterstitialAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().show(AdFormat.INTERSTITIAL, sActivity, adPlaceId);
    }

    public static void showNativeAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        // Native show and the visibility change run on the UI thread because they touch views.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyuAdManager.getInstance().show(AdFormat.NATIVE, sActivity, sInst.nativeAdView, adPlaceId);
                sInst.nativeAdView.setVisibility(View.VISIBLE);
            }
        });
    }
    
    public static void hideNativeAd(String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is hidden first, then the manager is told to hide the ad.
                sInst.nativeAdView.setVisibility(View.GONE);
                EyuAdManager.getInstance().hideNativeAd(sActivity, adPlaceId);
            }
        });
    }

    private void fireAdEvent(String event, String adPlaceId, AdFormat adFormat) {
        if (sActivity == null) {
            return;
        }
        // Only the event name and place id reach Unity, so its handlers cannot tell ad formats
        // apart.
        UnityPlayer.UnitySendMessage("GameController", event, adPlaceId);
    }

    private void fireRewardEvent(String adPlaceId) {
        // Whichever of the two callbacks arrives second triggers the send.
        if (isClosed && isRewarded) {
            // Sent once, so a close that follows a failed display finds no reward.
            isRewarded = false;
            fireAdEvent(OnAdRewarded, adPlaceId, AdFormat.REWARDED);
        }
    }

}
