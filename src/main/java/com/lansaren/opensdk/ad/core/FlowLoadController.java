/*
 * Loads ads group by group. Every adapter of the current group loads at once, and the load, fail
 * and show callbacks move the controller between groups. The per-group failure and show counters
 * decide when a round is over. A fully failed group moves on to the next index and wraps around,
 * while a round ended by a mix of shows and failures steps back one index toward group 0. Fully
 * failed groups are counted across switches, and after twice the group count a retry is posted
 * with a delay.
 */
package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

public class FlowLoadController<T extends BaseAdAdapter> extends LoadController<T> {

    private int failedCount;// 加载失败次数
    private int showCount;// 显示广告次数

    /**
     * Only a load success in the current group resets this, not a group switch, so it spans whole
     * passes over the groups.
     */
    private int failedGroupCount;// 失败组数

    @Override
    public void load() {
        // A round starts only when failures plus shows make a whole multiple of the group size,
        // zero included. For example, with 3 adapters, 1 failed and 1 shown give 2, so the call is
        // ignored while the third is pending.
        if (mAdapterList.size() > 0 && (failedCount + showCount) % mAdapterList.size() == 0) {
            // A fresh round cancels any retry that onFailedMaxTryCount has posted.
            mHandler.removeCallbacks(mLoadRunnable);
            failedCount = 0;
            showCount = 0;
            LogUtil.d(TAG, "load ad GroupAdaptersIndex=" + mGroupAdaptersIndex + ",value=" + getCurrentGroupValue() + ",failedGroupCount=" + failedGroupCount);
            for (BaseAdAdapter adapter : mAdapterList) {
                adapter.loadAd();
                LogUtil.d(TAG, "load ad, key = " + adapter.getAdKey().getId());
                mEventReporter.reportEvent(AdapterConstant.EVENT_LOADING, adapter.getAdKey());
            }
        } else {
            LogUtil.d(TAG, "GroupAdaptersIndex=" + mGroupAdaptersIndex + " is loading or loaded");
        }
    }

    @Override
    public boolean autoLoadControl() {
        return true;
    }

    @Override
    public boolean onAdLoaded(T adapter) {
        if (contains(adapter)) {
            LogUtil.d(TAG, "onAdLoaded,value=" + getCurrentGroupValue() + ",key = " + adapter.getAdKey().getId());
            failedGroupCount = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(T adapter, LoadAdError e) {
        if (contains(adapter)) {
            LogUtil.e(TAG, "onLoadFailed,error=" + e.getDisplayMessage() + ",value=" + getCurrentGroupValue() + ",key = " + adapter.getAdKey().getId());
            failedCount++;
            if (failedCount == mAdapterList.size()) {
                failedGroupCount++;
                // With 3 groups, the sixth fully failed group in a row stops the cycling. The
                // count stays at 6 or more until a load succeeds, so each later full failure also
                // goes through the delayed retry.
                if (failedGroupCount < mGroupCount * 2) {
                    tryNextGroup();
                } else {
                    onFailedMaxTryCount();
                    LogUtil.e(TAG, "onLoadFailed,failedGroupCount=" + failedGroupCount);
                }
            } else if (failedCount + showCount >= mAdapterList.size()) {
                tryUpGroup();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFailedMaxTryCount() {
        super.onFailedMaxTryCount();

        // 延迟后重新尝试下一组
        mHandler.postDelayed(mLoadRunnable, 2000);
    }

    Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            tryNextGroup();
        }
    };

    @Override
    public boolean onAdShowed(T adapter) {
        if (contains(adapter)) {
            LogUtil.d(TAG, "onAdShowed,value=" + getCurrentGroupValue() + ",key = " + adapter.getAdKey().getId());
            showCount++;
            return true;
        }
        return false;
    }

    @Override
    public boolean onAdClosed(T adapter) {
        if (contains(adapter)) {
            LogUtil.d(TAG, "onAdClosed,value=" + getCurrentGroupValue() + ",key = " + adapter.getAdKey().getId());
            // Steps up only when nothing in the group is still loaded and the round is used up.
            if (!isAdLoaded() && failedCount + showCount >= mAdapterList.size()) {
                tryUpGroup();
            }
            return true;
        }
        return false;
    }

    private void tryUpGroup() {
        changeGroup(true);
    }

    private void tryNextGroup() {
        changeGroup(false);
    }

    private void changeGroup(boolean isUp) {
        if (isUp) {
            // Group 0 has nothing above it, so the index stays there and that group reloads.
            if (mGroupAdaptersIndex > 0) {
                mGroupAdaptersIndex -= 1;
            }
        } else {
            mGroupAdaptersIndex = (mGroupAdaptersIndex + 1) % mGroupCount;
        }
        changeGroup(mGroupAdaptersIndex);
    }

    private void changeGroup(int index) {
        failedCount = 0;
        showCount = 0;
        // Needs at least one group. The modulo keeps any index in range, and the zeroed counters
        // let the following load pass its round check.
        mGroupAdaptersIndex = index % mGroupCount;
        mAdapterList = mFlowGroupChildModels.get(mGroupAdaptersIndex).adapterList;
        LogUtil.d(TAG, "changeGroup，load GroupAdaptersIndex=" + mGroupAdaptersIndex);
        load();
    }

    public void changeGroup(String groupId) {
        int index = AdConfigManager.getInstance().getAdCache(mAdCacheId).getAdCacheChildren().indexOf(groupId);
        // indexOf gives -1 when the id is not among the cache's children, and an index past this
        // controller's groups is rejected as well.
        if (index == -1 || index >= mGroupCount) {
            LogUtil.e(TAG, "group not exists");
        } else {
            changeGroup(index);
        }
    }
}
