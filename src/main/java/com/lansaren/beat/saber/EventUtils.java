/*
 * Logs an event with JSON parameters through EventHelper and mirrors it as a Crashlytics
 * breadcrumb via DebugUtils.log.
 */
package com.lansaren.beat.saber;

import com.lansaren.opensdk.common.event.EventHelper;

public class EventUtils {

    private static String TAG = "EventUtils";

    public static void logEvent(String eventName, String jsonParams) {
        EventHelper eventHelper = EventHelper.getInstance();
        eventHelper.logEventWithJsonParams(eventName, jsonParams);
        DebugUtils.log(eventName, jsonParams);
    }
}
