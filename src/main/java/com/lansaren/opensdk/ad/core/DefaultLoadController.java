/*
 * Loads one list of adapters in round robin. A round starts at adapter 0 and, when there are
 * several adapters, at once starts the next one too. A timed-out failure tries the next adapter
 * straight away. Another failure of the adapter at the current index retries the next one after
 * 2000 ms, and once mLoadCounter reaches mMaxTryLoadAd the whole round restarts after 2000 ms.
 */
package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

public class DefaultLoadController<T extends BaseAdAdapter> extends LoadController<T> {


    // 延迟重新加载
    Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };


    // 延迟加载下一个
    Runnable mLoadNextRunnable = new Runnable() {
        @Override
        public void run() {
            tryLoadNext();
        }
    };


    @Override
    public void load() {
        // Nothing can load without adapters.
        if (mAdapterCount <= 0) {
            LogUtil.e("LoadController", "mAdapterCount <= 0");
            return;
        }
        // An index of 0 is taken as a round already in progress, so the call is skipped.
        if (mLoadingIndex == 0) {
            LogUtil.e("LoadController", "skip mLoadingIndex=" + mLoadingIndex);
            return;
        }
        // Drops a pending delayed reload or next try so that it cannot start a second round.
        mHandler.removeCallbacks(mLoadRunnable);
        mHandler.removeCallbacks(mLoadNextRunnable);
        LogUtil.d("LoadController", "loadAd loadingIndex = " + mLoadingIndex + " adPlaceId = " + mAdPlaceId);

        mEventReporter.reportEvent(AdapterConstant.EVENT_LOADING, mAdapterList.get(0).getAdKey());
        //这里必须优先重置mLoadingIndex,避免出现onAdFailedLoad更新了mLoadingIndex,然后本函数又进行重置的问题
        mLoadingIndex = 0;
        // Counts load attempts in this round, starting at 1 for adapter 0.
        mLoadCounter = 1;
        mAdapterList.get(mLoadingIndex).loadAd();
        if (mAdapterList.size() > 1) {
            // With 3 adapters, load starts adapter 0 and this call starts adapter 1, leaving
            // mLoadingIndex at 1 and mLoadCounter at 2.
            tryLoadNext();
        }
    }

    private void tryLoadNext() {
        mLoadCounter++;
        // Wraps around: with 3 adapters, index 2 moves on to 0.
        mLoadingIndex = (mLoadingIndex + 1) % mAdapterCount;
        BaseAdAdapter adapter = mAdapterList.get(mLoadingIndex);

        LogUtil.d("LoadController", "try to load next ad, adapter = " + adapter + " mTryLoadAdCounter = " + mLoadCounter + " mCurLoadingIndex = " + mLoadingIndex);
        adapter.loadAd();

        mEventReporter.reportEvent(AdapterConstant.EVENT_LOADING, adapter.getAdKey());
    }


    @Override
    public boolean onAdLoaded(T adapter) {
        // The index becomes -1 only when the loaded adapter is the one at mLoadingIndex, so a
        // success from another adapter leaves it as it is; true lets every load reach the app.
        if (mAdapterCount == 0) {
            mLoadingIndex = -1;
        } else if (mLoadingIndex >= 0 && mAdapterCount > mLoadingIndex && mAdapterList.get(mLoadingIndex) == adapter) {
            mLoadingIndex = -1;
        }
        return true;
    }

    @Override
    public boolean onLoadFailed(T adapter, LoadAdError error) {
        mEventReporter.reportEvent(AdapterConstant.EVENT_LOAD_FAILED, adapter.getAdKey(), error.getCode());
        // 该错误码时立即尝试下一个
        if (error.getCode() == LoadAdError.TIMEOUT && mLoadCounter < mMaxTryLoadAd) {
            tryLoadNext();
        } else if (mLoadingIndex >= 0 && mAdapterCount > mLoadingIndex && mAdapterList.get(mLoadingIndex) == adapter) {
            if (mLoadCounter >= mMaxTryLoadAd) {
                LogUtil.d("LoadController", "onFailedMaxTryCount mMaxTryLoadAd=" + mMaxTryLoadAd);
                onFailedMaxTryCount();
            } else {
                // 尝试重新加载
                mHandler.postDelayed(mLoadNextRunnable, 2000);
            }
        }
        return true;
    }

    @Override
    public void onFailedMaxTryCount() {
        super.onFailedMaxTryCount();
        // After the maximum count, a full new round through load starts 2000 ms later.
        mHandler.postDelayed(mLoadRunnable, 2000);
    }

    @Override
    public boolean onAdClosed(T adapter) {
        // Closing a shown ad starts a new round when auto load is enabled.
        if (isAutoLoadEnable()) {
            load();
        }
        return true;
    }

    @Override
    public boolean onAdShowed(T adapter) {
        return true;
    }
}
