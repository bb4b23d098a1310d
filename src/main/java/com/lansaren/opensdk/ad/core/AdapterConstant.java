/*
 * Event names that are passed to analytics. Changing a value changes the name recorded in reports.
 */
package com.lansaren.opensdk.ad.core;

/**
 * Names of the ad events sent to analytics.
 */
class AdapterConstant {
    static final String EVENT_LOADING = "ad_loading";
    static final String EVENT_LOAD_SUCCESS = "ad_load_success";
    static final String EVENT_LOAD_FAILED = "ad_load_failed";
    static final String EVENT_SHOW = "ad_show";
    static final String EVENT_CLICKED = "ad_clicked";
    static final String EVENT_REWARDED = "ad_rewarded";
    static final String EVENT_IMPRESSION = "ad_impression";
}
