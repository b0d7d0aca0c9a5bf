/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.common.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBRequest;

public class POBUtils {
    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Logs the request; the error a load gets for an empty publisher or ad unit id, or null when it can load. */
    public static POBError loadError(String publisherId, int profileId, String adUnitId, POBRequest request) {
        Log.i("OpenWrapSDK", "request: publisher " + publisherId + ", profile " + profileId + ", ad unit " + adUnitId
                + ", test mode " + request.isTestModeEnabled() + ", network timeout " + request.getNetworkTimeout());
        if (publisherId == null || publisherId.isEmpty() || adUnitId == null || adUnitId.isEmpty()) {
            return new POBError(POBError.INVALID_REQUEST, "Invalid request: empty publisher or ad unit id");
        }
        return null;
    }

    public static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
