package com.lansaren.opensdk.ad.base.model;

/**
 * Why a load failed: the network's error code, or TIMEOUT.
 */
public class LoadAdError {
    /**
     * No answer came in time. DefaultLoadController tries the next adapter at once on it.
     */
    public static final int TIMEOUT = -13001;

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getDisplayMessage() {
        return mMessage + " (" + mCode + ")";
    }
}
