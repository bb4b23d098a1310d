/*
 * Base for controllers that hold groups of ad adapters for one ad cache. init uses the high-value
 * groups when there are any and otherwise the low-value ones. It exposes the current group's
 * adapters through mAdapterList, which subclasses swap when they change group. Availability,
 * loaded state and destroy all work on that current list only. A main-looper handler is shared
 * with subclasses for delayed work.
 */
package com.lansaren.opensdk.ad.core;

import android.os.Handler;
import android.os.Looper;

import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.List;

public abstract class LoadController<T extends BaseAdAdapter> implements LoadControllerListener<T> {

    protected static final String TAG = "LoadController";

    protected String mAdCacheId;

    protected int mAdapterCount;

    protected List<T> mAdapterList;

    protected long mMaxTryLoadAd = 7;

    protected int mLoadingIndex = -1;

    protected int mLoadCounter = 0;

    protected int mGroupCount;

    protected AdEventReporter mEventReporter;

    protected String mAdPlaceId;
    protected FlowGroupChildModel<T> mFlowGroupChildModel;

    protected int mGroupAdaptersIndex = 0;

    /**
     * The two source lists kept from init. mFlowGroupChildModels points at whichever one is in
     * use.
     */
    List<FlowGroupChildModel<T>> mHighValueGroups;
    List<FlowGroupChildModel<T>> mLowValueGroups;
    List<FlowGroupChildModel<T>> mFlowGroupChildModels;

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before the methods that read the groups. The chosen list needs at least one group,
     * and the adapters of group mGroupAdaptersIndex, which is 0 unless changed earlier, become the
     * current list.
     */
    public void init(String adCacheId, List<FlowGroupChildModel<T>> highValueGroups, List<FlowGroupChildModel<T>> lowValueGroups) {
        this.mAdCacheId = adCacheId;
        this.mHighValueGroups = highValueGroups;
        this.mLowValueGroups = lowValueGroups;

        if (mHighValueGroups != null && mHighValueGroups.size() > 0) {
            mFlowGroupChildModels = mHighValueGroups;
        } else {
            mFlowGroupChildModels = mLowValueGroups;
        }
        mGroupCount = mFlowGroupChildModels.size();
        mAdapterList = mFlowGroupChildModels.get(mGroupAdaptersIndex).adapterList;

        mAdapterCount = mAdapterList.size();
        // Three tries per adapter, so 4 adapters give a limit of 12.
        mMaxTryLoadAd = mAdapterCount * 3;
    }

    public void setEventReporter(AdEventReporter eventReporter) {
        mEventReporter = eventReporter;
    }

    public AdEventReporter getEventReporter() {
        return mEventReporter;
    }

    public void setAdPlaceId(String adPlaceId) {
        mAdPlaceId = adPlaceId;
    }

    /**
     * Reports the current group only while one of its adapters is loaded, and returns null
     * otherwise. getLoadedGroupValue returns 0 in the same case.
     */
    public String getLoadedGroup() {
        if (isAdLoaded()) {
            return mFlowGroupChildModels.get(mGroupAdaptersIndex).adCacheChild.getId();
        }
        return null;
    }

    public double getLoadedGroupValue() {
        if (isAdLoaded()) {
            return mFlowGroupChildModels.get(mGroupAdaptersIndex).adCacheChild.getValue();
        }
        return 0d;
    }

    protected double getCurrentGroupValue() {
        return mFlowGroupChildModels.get(mGroupAdaptersIndex).adCacheChild.getValue();
    }

    protected boolean contains(T adapter) {
        return mAdapterList.contains(adapter);
    }

    /**
     * Subclasses return true when they start loads themselves. That turns off adapter replacement
     * in getAvailableAdapter and auto load here.
     */
    public boolean autoLoadControl() {
        return false;
    }

    @Override
    public void onFailedMaxTryCount() {
        reset();
    }

    public void reset() {
        mLoadingIndex = -1;
    }

    /**
     * Returns the first ready adapter. If a new adapter can be created, it takes the same index,
     * so the list order stays the same. A subclass that drives loading itself keeps the adapter,
     * so its shown and closed callbacks still pass contains() and its next round reloads it.
     */
    public T getAvailableAdapter(AdapterCreateManager<T> adapterCreateManager) {
        // Tracks the position of the loop's adapter. For example, with [A, B, C] and only B
        // loaded, index is 1 when B is found, the new adapter goes into slot 1 and B is returned.
        int index = 0;
        for (T adapter : mAdapterList) {
            if (adapter.isAdLoaded()) {
                T newAdapter = autoLoadControl() ? null : adapterCreateManager.newAdapter(adapter.getAdKey());
                if (newAdapter != null) {
                    // The list is changed during the loop, but the return that follows right after
                    // stops the iteration.
                    mAdapterList.remove(adapter);
                    mAdapterList.add(index, newAdapter);
                    if (isAutoLoadEnable()) {
                        newAdapter.loadAd();
                    }
                }
                return adapter;
            }
            index++;
        }
        return null;
    }

    public List<T> getAdapterList() {
        return mAdapterList;
    }

    protected boolean isAutoLoadEnable() {
        // Auto load needs both base-driven loading and the cache's auto-load flag from the config.
        return !autoLoadControl() && AdConfigManager.getInstance().isAutoLoad(mAdCacheId);
    }

    public boolean isAdLoaded() {
        for (T adapter : mAdapterList) {
            if (adapter.isAdLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        // Pending delayed loads of this controller are dropped first.
        mHandler.removeCallbacksAndMessages(null);
        // An exception from any adapter ends the loop at that point and is only logged, so the
        // adapters after it are not destroyed.
        try {
            for (T adapter : mAdapterList) {
                adapter.destroy();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onDestroy error ", e);
        }
    }
}
