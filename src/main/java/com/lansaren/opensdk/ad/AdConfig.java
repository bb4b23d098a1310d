/*
 * Plain holder for the three raw JSON strings of the ad settings. The app fills it through the
 * setters, and AdConfigManager.config reads and parses each string.
 */
package com.lansaren.opensdk.ad;

/**
 * The three JSON settings of the ads: places, keys and cache groups (see AdConfigManager).
 */
public class AdConfig {
    /**
     * Unset strings stay null, and AdConfigManager then treats that setting as an empty list.
     */
    private String mAdPlaceConfigStr;
    private String mAdKeyConfigStr;
    private String mAdGroupConfigStr;

    public String getAdPlaceConfigStr() {
        return mAdPlaceConfigStr;
    }

    public void setAdPlaceConfigStr(String adPlaceConfigStr) {
        mAdPlaceConfigStr = adPlaceConfigStr;
    }

    public String getAdKeyConfigStr() {
        return mAdKeyConfigStr;
    }

    public void setAdKeyConfigStr(String adKeyConfigStr) {
        mAdKeyConfigStr = adKeyConfigStr;
    }

    public String getAdGroupConfigStr() {
        return mAdGroupConfigStr;
    }

    public void setAdGroupConfigStr(String adGroupConfigStr) {
        mAdGroupConfigStr = adGroupConfigStr;
    }
}
