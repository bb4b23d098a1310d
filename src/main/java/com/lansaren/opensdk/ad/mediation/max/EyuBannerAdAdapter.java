/*
 * Wraps an AppLovin MAX banner view as a BannerAdAdapter. The view is created on the first load,
 * kept for later loads and released in destroyAd. Auto refresh is on only between onResume and
 * onPause or the next completed load. The view's callbacks are forwarded to the base notify
 * methods.
 */
package com.lansaren.opensdk.ad.mediation.max;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BannerAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdKey;

public class EyuBannerAdAdapter extends BannerAdAdapter {

    private MaxAdView mAdView;

    public EyuBannerAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    protected void loadAdInternal() {
        // One view is reused across loads. It is built with the main activity from the config,
        // full width and 50 dp high, converted to pixels.
        if (mAdView == null) {
            mAdView = new MaxAdView(getAdKey().getKey(), AdConfigManager.getInstance().getMainActivity());
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int heightPx = AppLovinSdkUtils.dpToPx(mContext, 50);
            mAdView.setLayoutParams(new ViewGroup.LayoutParams(width, heightPx));
            mAdView.stopAutoRefresh();//关闭自动刷新
            mAdView.setListener(mMaxAdViewAdListener);
        }
        mAdView.loadAd();
    }

    @Override
    protected View getAdView() {
        return mAdView;
    }

    @Override
    protected void destroyAd() {
        if (mAdView != null) {
            mAdView.setListener(null);
            mAdView.destroy();
            mAdView = null;
        }
        // Also clears the base loading flag, so a destroyed banner is not treated as still
        // loading.
        isLoading = false;
    }

    @Override
    public void onResume() {
        // Needs a view from an earlier load, because before one, or after destroyAd, mAdView is
        // null.
        super.onResume();
        mAdView.startAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdView.stopAutoRefresh();
    }

    private final MaxAdViewAdListener mMaxAdViewAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            //加载完成后关闭自动刷新
            mAdView.stopAutoRefresh();
            notifyOnAdLoaded();
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {

        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            notifyOnAdFailedLoad(errorCode);
        }

        // A display counts as both a show and an impression. Hidden, expanded, collapsed and
        // display-failed events are not forwarded.
        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            notifyOnAdShowed();
            notifyOnImpression();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {

        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            notifyOnAdClicked();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {

        }
    };
}
