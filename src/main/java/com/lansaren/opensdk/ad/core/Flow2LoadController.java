/*
 * Splits a cache group into two FlowLoadControllers, one built only from the high value groups and
 * one only from the low value groups, and runs them side by side. load starts both. Event hooks
 * ask the high controller first and reach the low one only when the high one returns false,
 * because || short-circuits. Queries likewise prefer the high controller: an available adapter, a
 * loaded group or a nonzero group value from it wins over the low one's.
 */
package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;

import java.util.ArrayList;
import java.util.List;

public class Flow2LoadController<T extends BaseAdAdapter> extends LoadController<T> {
    FlowLoadController<T> highLoadController;
    FlowLoadController<T> lowLoadController;


    @Override
    public void init(String adCacheId, List<FlowGroupChildModel<T>> highValueGroups, List<FlowGroupChildModel<T>> lowValueGroup) {
        // super.init runs first, and mEventReporter must already be set, since it is handed to
        // both children before their init.
        super.init(adCacheId, highValueGroups, lowValueGroup);
        highLoadController = new FlowLoadController<T>() {
            @Override
            public void onFailedMaxTryCount() {
                super.onFailedMaxTryCount();
            }
        };
        highLoadController.setEventReporter(this.mEventReporter);
        // Passing null for the other list means each child sees only its own value tier.
        highLoadController.init(adCacheId, highValueGroups, null);

        this.lowLoadController = new FlowLoadController<T>() {
            @Override
            public void onFailedMaxTryCount() {
                super.onFailedMaxTryCount();
            }
        };
        lowLoadController.setEventReporter(this.mEventReporter);
        lowLoadController.init(adCacheId, null, lowValueGroup);
    }

    @Override
    public void load() {
        highLoadController.load();
        lowLoadController.load();
    }

    @Override
    public boolean onAdLoaded(T adapter) {
        // The low controller sees the event only when the high one returns false; the result
        // decides whether BaseAdCacheGroup forwards the event to the app.
        return highLoadController.onAdLoaded(adapter) || lowLoadController.onAdLoaded(adapter);
    }

    @Override
    public boolean onLoadFailed(T adapter, LoadAdError error) {
        return highLoadController.onLoadFailed(adapter, error) || lowLoadController.onLoadFailed(adapter, error);
    }

    @Override
    public boolean onAdShowed(T adapter) {
        return highLoadController.onAdShowed(adapter) || lowLoadController.onAdShowed(adapter);
    }

    @Override
    public boolean onAdClosed(T adapter) {
        return highLoadController.onAdClosed(adapter) || lowLoadController.onAdClosed(adapter);
    }

    @Override
    public boolean isAdLoaded() {
        // True as soon as either tier holds a loaded ad.
        return highLoadController.isAdLoaded() || lowLoadController.isAdLoaded();
    }

    @Override
    public T getAvailableAdapter(AdapterCreateManager<T> adapterCreateManager) {
        // The high flow wins, as in getLoadedGroup.
        T adapter = highLoadController.getAvailableAdapter(adapterCreateManager);
        if (adapter == null) {
            adapter = lowLoadController.getAvailableAdapter(adapterCreateManager);
        }
        return adapter;
    }

    @Override
    public List<T> getAdapterList() {
        ArrayList<T> list = new ArrayList<>();
        // High-tier adapters come first in the merged list.
        list.addAll(highLoadController.getAdapterList());
        list.addAll(lowLoadController.getAdapterList());
        return list;
    }

    @Override
    public void destroy() {
        this.highLoadController.destroy();
        this.lowLoadController.destroy();
    }

    @Override
    protected double getCurrentGroupValue() {
        // Fixed at 0 here; the tier values come from the children, see getLoadedGroupValue.
        return 0;
    }

    @Override
    public String getLoadedGroup() {
        String group = this.highLoadController.getLoadedGroup();
        if (group == null) {
            group = this.lowLoadController.getLoadedGroup();
        }
        return group;
    }

    @Override
    public double getLoadedGroupValue() {
        double value = this.highLoadController.getLoadedGroupValue();
        // A 0 from the high tier is taken as nothing loaded there, so the low tier's value is used
        // instead; a real value of 0 falls through the same way.
        if (value == 0) {
            value = this.lowLoadController.getLoadedGroupValue();
        }
        return value;
    }
}
