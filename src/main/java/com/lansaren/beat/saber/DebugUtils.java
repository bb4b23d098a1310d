/*
 * Forwards script errors and log lines to Firebase Crashlytics, using two static fields to drop a
 * repeat of the same error within a minute.
 */
package com.lansaren.beat.saber;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DebugUtils {

    private static long lastErrorTime = -1;
    private static String lastError;

    private static String TAG = "DebugUtils";

    /**
     * A null stack trace is ignored; the same condition and trace within 60000 ms is dropped, e.g.
     * repeats at 0 s and 30 s send once, and one at 61 s sends again and restarts the window.
     */
    public static void reportError(String condition, String stackTrace) {
        if (stackTrace == null)
            return;
        long currentTimeMillis = System.currentTimeMillis();
        if (lastError != null && lastError.equals(condition + stackTrace)
                && currentTimeMillis < lastErrorTime + 60 * 1000) {
            Log.d(TAG, "report the same CSharp Error...");
            return;
        }
        lastError = condition + stackTrace;
        lastErrorTime = currentTimeMillis;
        String[] strings = stackTrace.split("\n");
        if (strings != null && strings.length > 0) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(strings[0]);
            crashlytics.log(condition);
            crashlytics.log(stackTrace);
            CustomException customException = new CustomException(condition, stackTrace);
            crashlytics.recordException(customException);
        }
    }

    /**
     * Writes a Crashlytics breadcrumb shaped "E/<tag>:<msg>"; failures only reach Logcat.
     */
    public static void log(String tag, String msg) {
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("E/" + tag + ":" + msg);
        } catch (Exception e) {
            Log.e(TAG, "log error", e);
        }
    }
}
