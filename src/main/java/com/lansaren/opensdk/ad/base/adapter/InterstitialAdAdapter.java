/*
 * Base of full-screen interstitial adapters. showAd hands the activity straight to the subclass's
 * showAdInternal, while loading and callbacks come from BaseAdAdapter.
 */
package com.lansaren.opensdk.ad.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.opensdk.ad.base.model.AdKey;

/**
 * A full-screen interstitial ad.
 */
public abstract class InterstitialAdAdapter extends BaseAdAdapter {

    public InterstitialAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    public void showAd(Activity activity) {
        showAdInternal(activity);
    }

    protected abstract void showAdInternal(Activity activity);
}
