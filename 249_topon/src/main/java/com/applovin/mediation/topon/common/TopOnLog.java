/*
 * Debug logging under the tag "TopOn", silent until debugEnabled is set, which AdxAdapter.init
 * does in test mode.
 */
package com.applovin.mediation.topon.common;

import android.util.Log;

public class TopOnLog {
    final static String TAG = "TopOn";
    static boolean debugEnabled = false;

    public static void logInfo(String message) {
        if (debugEnabled) Log.i(TAG, message);
    }

    public static void logInfoWithTag(String placementId, String message) {
        // The WithTag variants prefix the message with the placement id in brackets, for example
        // "[p1] load ok".
        if (debugEnabled) Log.i(TAG, "[" + placementId + "] " + message);
    }

    public static void logError(String message) {
        if (debugEnabled) Log.e(TAG, message);
    }

    public static void logErrorWithTag(String placementId, String message) {
        if (debugEnabled) Log.e(TAG, "[" + placementId + "] " + message);
    }
}
