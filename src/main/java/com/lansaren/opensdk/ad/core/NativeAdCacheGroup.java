package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Collections;
import java.util.Set;

class NativeAdCacheGroup extends BaseAdCacheGroup<BaseAdAdapter> {

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.NATIVE;
    }

    @Override
    protected Set<AdPlatform> onInitPlatform() {
        return Collections.singleton(AdPlatform.MAX);
    }

    /**
     * No native adapter exists yet, so no native ad is ever loaded: the default native ad, a plain
     * "Ad" placeholder, fills the container. A tap on it goes to onDefaultNativeAdClicked.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.DKGRAY);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setOnClickListener(v -> mAdsListener.onDefaultNativeAdClicked());
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
