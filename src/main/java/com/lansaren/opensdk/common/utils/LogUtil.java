/*
 * Passes each tag and message, and the throwable when given, unchanged to android.util.Log at
 * debug or error level.
 */
package com.lansaren.opensdk.common.utils;

import android.util.Log;

/**
 * The SDK's logging, on the Android log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
