package com.lansaren.opensdk.common.event;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Map;

import ca.fuzzlesoft.JsonParse;

/**
 * Sends events to analytics. init() must run at start, before the first event.
 */
public class EventHelper {
    private static final String TAG = "EventHelper";
    private static EventHelper sInstance;
    private Context mContext;

    public static EventHelper getInstance() {
        if (sInstance == null) {
            sInstance = new EventHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The params are a JSON object: whole numbers go as longs, other numbers as doubles, the rest
     * as strings. Null or empty params send the event alone; bad JSON drops the event.
     */
    public void logEventWithJsonParams(String eventName, String jsonParams) {
        Bundle bundle = new Bundle();
        try {
            if (jsonParams != null && !jsonParams.isEmpty()) {
                for (Map.Entry<String, Object> entry : JsonParse.map(jsonParams).entrySet()) {
                    Object value = entry.getValue();
                    if (value instanceof Long) {
                        bundle.putLong(entry.getKey(), (Long) value);
                    } else if (value instanceof Number) {
                        bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                    } else {
                        bundle.putString(entry.getKey(), String.valueOf(value));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad params of " + eventName + ": " + jsonParams, e);
            return;
        }
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName, bundle);
    }
}
