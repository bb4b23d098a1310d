package com.lansaren.opensdk.ad.base.model;

/**
 * One ad unit of a network, with its value (the ECPM reported on show).
 */
public class AdKey {
    private final String mId;
    private final String mKey;
    private final String mNetwork;
    private final double mValue;

    public AdKey(String id, String key, String network, double value) {
        mId = id;
        mKey = key;
        mNetwork = network;
        mValue = value;
    }

    public String getId() {
        return mId;
    }

    /**
     * The network's ad unit id.
     */
    public String getKey() {
        return mKey;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public double getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mId;
    }
}
