package com.lansaren.opensdk.ad.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.base.model.AdKey;

/**
 * A banner: a view that shows in a container.
 */
public abstract class BannerAdAdapter extends BaseAdAdapter {

    public BannerAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    /**
     * The banner view takes the container's place, moved from any earlier container.
     */
    public void showAd(ViewGroup container) {
        View adView = getAdView();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }

    protected abstract View getAdView();

    public void onResume() {
    }

    public void onPause() {
    }
}
