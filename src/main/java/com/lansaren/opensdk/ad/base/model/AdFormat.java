package com.lansaren.opensdk.ad.base.model;

import java.util.Locale;

/**
 * Ad formats. A cache group's type is a format's label, compared without case.
 */
public enum AdFormat {
    REWARDED, SPLASH, INTERSTITIAL, REWARDED_INTERSTITIAL, NATIVE, BANNER;

    /**
     * The name in lower case, e.g. "rewarded_interstitial".
     */
    public String getLabel() {
        return name().toLowerCase(Locale.ROOT);
    }
}
