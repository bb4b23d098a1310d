package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a cache, high value and low value. The default model has one group, the cache
 * itself, in highValueGroups.
 */
class GroupHolder<T extends BaseAdAdapter> {
    final List<FlowGroupChildModel<T>> highValueGroups = new ArrayList<>();
    final List<FlowGroupChildModel<T>> lowValueGroups = new ArrayList<>();
    boolean defaultModel;

    boolean isDefault() {
        return defaultModel;
    }

    /**
     * One flow is enough when one of the lists is empty.
     */
    boolean isHighModel() {
        return highValueGroups.isEmpty() || lowValueGroups.isEmpty();
    }
}
