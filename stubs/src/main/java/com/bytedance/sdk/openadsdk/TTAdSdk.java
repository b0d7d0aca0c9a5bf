/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/** Starts with a non-empty app id (error 4000 for an empty one) and tells the callback on the main looper. */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static boolean initialized;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static TTAdManager getAdManager() { return MANAGER; }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        Log.i("TTAdSdk", "init: coppa " + adConfig.getCoppa() + ", gdpr " + adConfig.getGDPR() + ", ccpa " + adConfig.getCCPA());
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(adConfig.getAppId());
            if (initialized) callback.success();
            else callback.fail(4000, "App id is empty");
        });
    }

    public static boolean isInitSuccess() { return initialized; }

    /** The config the SDK was started with, or null. */
    public static TTAdConfig getConfig() { return config; }
}
