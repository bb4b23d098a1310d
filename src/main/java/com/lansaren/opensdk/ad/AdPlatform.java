package com.lansaren.opensdk.ad;

/**
 * The ad networks a cache group can take; a key's network names one of them, without case.
 */
public enum AdPlatform {
    MAX
}
