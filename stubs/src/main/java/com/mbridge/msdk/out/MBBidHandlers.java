/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

/** What loading from a bid token needs: the SDK up and a token. */
public final class MBBidHandlers {
    private MBBidHandlers() {}

    /** The error a load from the token gets, or null when it loads. */
    public static String loadError(String token) {
        if (!MBridgeSDK.isInitialized()) return "init error";
        if (token == null || token.isEmpty()) return "EXCEPTION_RETURN_EMPTY";
        return null;
    }

    public static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
