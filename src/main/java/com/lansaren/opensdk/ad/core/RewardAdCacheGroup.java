/*
 * Keeps the rewarded format's ad group. It names its format and its one platform, MAX, to the base
 * group, and shows a ready ad from that group.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.RewardAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Collections;
import java.util.Set;

class RewardAdCacheGroup extends BaseAdCacheGroup<RewardAdAdapter> {

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.REWARDED;
    }

    @Override
    protected Set<AdPlatform> onInitPlatform() {
        // A one-element set, so MAX is the only platform this group loads from.
        return Collections.singleton(AdPlatform.MAX);
    }

    /**
     * Shows the first loaded ad full screen; without one nothing shows. The runnable is not used.
     */
    @Override
    public void show(Activity activity, Runnable runnable) {
        RewardAdAdapter adapter = getAvailableAdapter();
        // With no ready adapter the call only logs, with the placement id, and returns, so no
        // callback fires.
        if (adapter == null) {
            LogUtil.e(TAG, "no loaded ad, adPlaceId = " + mAdPlaceId);
            return;
        }
        adapter.showAd(activity);
    }
}
