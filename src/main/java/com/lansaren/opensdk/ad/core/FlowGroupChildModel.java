package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdCache;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a load flow: a child group of a cache (or, in the default model, the cache itself)
 * and the adapters of its keys.
 */
class FlowGroupChildModel<T extends BaseAdAdapter> {
    final AdCache adCacheChild;
    final List<T> adapterList = new ArrayList<>();

    FlowGroupChildModel(AdCache adCacheChild) {
        this.adCacheChild = adCacheChild;
    }
}
