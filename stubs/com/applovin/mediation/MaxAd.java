/** Stand-in for AppLovin MAX's MaxAd: the ad a MAX callback is about, known by its ad unit id. */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
