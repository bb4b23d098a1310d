/*
 * Cache group for banners, limited to the MAX platform. show takes an available adapter from the
 * group and moves its banner view into the caller's container.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BannerAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Collections;
import java.util.Set;

class BannerAdCacheGroup extends BaseAdCacheGroup<BannerAdAdapter> {

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    protected Set<AdPlatform> onInitPlatform() {
        // Holds only MAX, so AdapterCreateManager.newAdapter builds no adapter for keys of any
        // other network.
        return Collections.singleton(AdPlatform.MAX);
    }

    /**
     * Puts the first loaded banner into the container; without one the container is left as is.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        BannerAdAdapter adapter = getAvailableAdapter();
        if (adapter == null) {
            LogUtil.e(TAG, "no loaded banner, adPlaceId = " + mAdPlaceId);
            return;
        }
        // showAd detaches the view from any earlier parent and empties the container first.
        adapter.showAd(container);
    }
}
