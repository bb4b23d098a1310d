/*
 * Manages one ad cache group. init wires an adapter factory, an event reporter and a load
 * controller chosen from the configured group layout, and the public load, query and show calls
 * are handed to that controller. Adapters report back through one internal listener, which logs,
 * reports an event and lets the controller update its state. For load, show and close events it
 * forwards to the app listener only when the controller returns true. init must run before any
 * other method, since the controller, reporter and factory are all created there, and forwarded
 * callbacks carry whatever place id setAdPlaceId last stored.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.EyuAdsListener;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Set;

/**
 * 处理某个缓存组
 *
 * @param <T> 广告适配器类型
 */
abstract class BaseAdCacheGroup<T extends BaseAdAdapter> {

    protected GroupHolder<T> groupHolder;
    protected String mAdCacheId;
    /**
     * Place id reported until setAdPlaceId replaces it; one group can serve several places, so the
     * last value set is used for every later callback.
     */
    protected String mAdPlaceId = "auto";
    private LoadController<T> mLoadController;
    protected String TAG = getClass().getSimpleName();
    private AdFormat mAdFormat;
    Context mContext;
    Handler mHandler;
    EyuAdsListener mAdsListener;
    private AdapterCreateManager<T> mAdapterCreator;
    private AdEventReporter mEventReporter;


    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * init hands it to the adapter factory.
     */
    protected final BaseAdListener<T> mInternalAdListener = new BaseAdListener<T>() {

        @Override
        public void onAdLoaded(final T adAdapter) {
            LogUtil.d(TAG, "onAdLoaded,adKey = " + adAdapter.getAdKey().getKey());
            mEventReporter.reportEvent(AdapterConstant.EVENT_LOAD_SUCCESS, adAdapter.getAdKey());
            // The controller's return value gates forwarding: true means the event should reach
            // the app listener, false keeps it internal.
            boolean loadNext = mLoadController.onAdLoaded(adAdapter);
            if (loadNext && mAdsListener != null) {
                mAdsListener.onAdLoaded(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }

        @Override
        public void onAdFailedLoad(final T adAdapter, final LoadAdError loadAdError) {
            mEventReporter.reportEvent(AdapterConstant.EVENT_LOAD_FAILED, adAdapter.getAdKey(), loadAdError.getCode());
            LogUtil.d(TAG, "onAdFailedToLoad adKey = " + adAdapter.getAdKey() + "error=" + loadAdError.getDisplayMessage());
            final AdKey adKey = adAdapter.getAdKey();
            boolean loadNext = mLoadController.onLoadFailed(adAdapter, loadAdError);
            if (loadNext && mAdsListener != null) {
                mAdsListener.onAdLoadFailed(adAdapter.getMediator(), mAdFormat, mAdPlaceId, adKey.getId(), loadAdError);
            }
        }

        @Override
        public void onAdShowed(final T adAdapter, Bundle extra) {
            LogUtil.d(TAG, "onAdShowed adAdapter = " + adAdapter + " mAdPlaceId = " + mAdPlaceId);

            mEventReporter.reportEvent(AdapterConstant.EVENT_SHOW, adAdapter.getAdKey());
            if (mLoadController.onAdShowed(adAdapter) && mAdsListener != null) {
                if (extra == null) {
                    extra = new Bundle();
                }
                // Keeps an ECPM the network already put in the bundle; otherwise the ad key value
                // is used, e.g. a value of 1.5 gives ECPM 1.5 and ECPM_STRING "1.5".
                if (!extra.containsKey("ECPM")) {
                    extra.putDouble("ECPM", adAdapter.getAdKey().getValue());
                    extra.putString("ECPM_STRING", String.valueOf(adAdapter.getAdKey().getValue()));
                }

                mAdsListener.onAdShowed(adAdapter.getMediator(), mAdFormat, mAdPlaceId, extra);
            }
        }

        @Override
        public void onAdClicked(final T adAdapter) {
            LogUtil.d(TAG, "onAdClicked adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);

            mEventReporter.reportEvent(AdapterConstant.EVENT_CLICKED, adAdapter.getAdKey());
            // Clicks, rewards and impressions skip the load controller and are forwarded whenever
            // a listener is set.
            if (mAdsListener != null) {
                mAdsListener.onAdClicked(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }

        @Override
        public void onAdClosed(final T adAdapter) {
            LogUtil.d(TAG, "onAdClosed adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);
            if (mLoadController.onAdClosed(adAdapter) && mAdsListener != null) {
                mAdsListener.onAdClosed(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }

        @Override
        public void onRewarded(final T adAdapter) {
            LogUtil.d(TAG, "onRewardAdRewarded adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);
            mEventReporter.reportEvent(AdapterConstant.EVENT_REWARDED, adAdapter.getAdKey());
            if (mAdsListener != null) {
                mAdsListener.onAdReward(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }

        @Override
        public void onImpression(T adAdapter) {
            LogUtil.d(TAG, "onImpression adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);

            final AdKey adKey = adAdapter.getAdKey();
            mEventReporter.reportImpression(adKey.getNetwork(), adKey.getKey(), mAdFormat.getLabel(), adKey.getId());
            if (mAdsListener != null) {
                mAdsListener.onImpression(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }
    };

    public BaseAdCacheGroup() {
    }

    public void init(final Context context, final String adCacheId, final EyuAdsListener adsListener) {
        mContext = context;
        mAdCacheId = adCacheId;
        mAdsListener = adsListener;

        // Bound to the main looper, so anything posted through it runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Order matters: initAdapterList2 needs the format, and groupHolder must exist before
        // createLoadStrategy reads it.
        mAdFormat = initAdFormat();
        mAdapterCreator = new AdapterCreateManager<>(context, onInitPlatform(), mInternalAdListener);
        mEventReporter = new AdEventReporter(mAdCacheId);
        groupHolder = mAdapterCreator.initAdapterList2(mAdCacheId, mAdFormat);

        mLoadController = createLoadStrategy();
        // The reporter is set before init because Flow2LoadController.init passes mEventReporter
        // on to its two child controllers.
        mLoadController.setEventReporter(mEventReporter);
        mLoadController.init(mAdCacheId, groupHolder.highValueGroups, groupHolder.lowValueGroups);
    }

    public LoadController<T> createLoadStrategy() {
        // The default layout gets DefaultLoadController, the high model a single
        // FlowLoadController, and any other layout Flow2LoadController, which runs the high and
        // low value groups in separate flows.
        if (groupHolder.isDefault()) {
            return new DefaultLoadController<>();
        }
        if (groupHolder.isHighModel()) {
            return new FlowLoadController<>();
        }
        return new Flow2LoadController<>();
    }

    public abstract AdFormat initAdFormat();

    protected abstract Set<AdPlatform> onInitPlatform();

    public LoadController<T> getLoadController() {
        return mLoadController;
    }

    public void show(final Activity activity) {
    }

    public void setAdPlaceId(String adPlaceId) {
        mAdPlaceId = adPlaceId;
    }

    public void show(final Activity activity, Runnable runnable) {
    }

    public void show(final Activity activity, ViewGroup container) {
    }

    public T getAvailableAdapter() {
        LogUtil.d(TAG, "getAvailableAdapter  adCache = " + mAdCacheId + " adPlaceId = " + mAdPlaceId);
        return mLoadController.getAvailableAdapter(mAdapterCreator);
    }

    public void loadAd() {
        // The current place id is pushed to the controller right before each load so the new round
        // carries it.
        mLoadController.setAdPlaceId(mAdPlaceId);
        mLoadController.load();
    }

    public void loadAll() {
    }

    public boolean isAdLoaded() {
        return mLoadController.isAdLoaded();
    }

    /**
     * 销毁广告
     *
     * @param activity
     */
    public void destroy(Context activity) {
        mLoadController.destroy();
    }
}
