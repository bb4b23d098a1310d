/*
 * Base of full-screen rewarded adapters. showAd hands the activity to showAdInternal, and
 * subclasses report the reward through notifyOnRewarded.
 */
package com.lansaren.opensdk.ad.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.opensdk.ad.base.model.AdKey;

/**
 * A full-screen rewarded ad.
 */
public abstract class RewardAdAdapter extends BaseAdAdapter {

    public RewardAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    public void showAd(Activity activity) {
        showAdInternal(activity);
    }

    protected abstract void showAdInternal(Activity activity);
}
