package com.lansaren.opensdk.ad.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Locale;

/**
 * One ad unit of one network. Subclasses load and show through the network and report each
 * result with the notify methods, which reach the listener set by the adapter's creator.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseAdAdapter {
    /**
     * A load without an answer after this long ends as a failed load.
     */
    private static final long LOAD_TIMEOUT_MS = 30000;

    protected final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    private final AdKey mAdKey;
    private BaseAdListener mAdListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean isLoading;
    private boolean isLoaded;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadAdTimeout();
        }
    };

    public BaseAdAdapter(Context context, AdKey adKey) {
        mContext = context;
        mAdKey = adKey;
    }

    public void setAdListener(BaseAdListener adListener) {
        mAdListener = adListener;
    }

    public AdKey getAdKey() {
        return mAdKey;
    }

    /**
     * Adapters exist only for keys of a known network, so its name is a Mediator.
     */
    public Mediator getMediator() {
        return Mediator.valueOf(mAdKey.getNetwork().toUpperCase(Locale.ROOT));
    }

    /**
     * A load still in flight is not asked again.
     */
    public void loadAd() {
        if (isLoading) {
            LogUtil.d(TAG, "loadAd skipped, loading, key = " + mAdKey.getId());
            return;
        }
        isLoading = true;
        mHandler.postDelayed(mTimeoutRunnable, LOAD_TIMEOUT_MS);
        loadAdInternal();
    }

    protected abstract void loadAdInternal();

    protected abstract void destroyAd();

    public boolean isAdLoaded() {
        return isLoaded;
    }

    public boolean isAdLoading() {
        return isLoading;
    }

    public void onLoadAdTimeout() {
        LogUtil.e(TAG, "load timeout, key = " + mAdKey.getId());
        notifyOnAdFailedLoad(LoadAdError.TIMEOUT);
    }

    public void destroy() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        destroyAd();
    }

    protected void notifyOnAdLoaded() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        isLoading = false;
        isLoaded = true;
        mAdListener.onAdLoaded(this);
    }

    protected void notifyOnAdFailedLoad(int code) {
        mHandler.removeCallbacks(mTimeoutRunnable);
        isLoading = false;
        isLoaded = false;
        mAdListener.onAdFailedLoad(this, new LoadAdError(code, code == LoadAdError.TIMEOUT ? "load timeout" : "load failed"));
    }

    protected void notifyOnAdShowed() {
        mAdListener.onAdShowed(this, null);
    }

    protected void notifyOnImpression() {
        mAdListener.onImpression(this);
    }

    protected void notifyOnAdClicked() {
        mAdListener.onAdClicked(this);
    }

    protected void notifyOnAdClosed() {
        mAdListener.onAdClosed(this);
    }

    protected void notifyOnRewarded() {
        mAdListener.onRewarded(this);
    }
}
