/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Starts with a non-empty app id; loads fill a non-empty placement once started. Callbacks come on the main looper. */
public class BlueseasxSDK {
    static final int ERROR_NOT_INITIALIZED = 1001;
    static final int ERROR_EMPTY_ID = 1002;

    private static boolean initialized;
    private static final Map<Consent, Boolean> CONSENTS = new HashMap<>();

    public interface OnInitListener {
        void onInitialized();

        void onInitFailed(int errorCode, String errorMessage);
    }

    public static void init(Context context, String appId, OnInitListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(ERROR_EMPTY_ID, "App id is empty");
            } else {
                initialized = true;
                listener.onInitialized();
            }
        });
    }

    public static String getVersionName() { return "1.3.2"; }

    public static boolean isInitialized() { return initialized; }

    public static void setUserConsent(Context context, Consent consent, boolean value) {
        Log.i("BlueseasxSDK", "user consent " + consent + " " + value);
        CONSENTS.put(consent, value);
    }

    /** The consent last given, or null. */
    public static Boolean getUserConsent(Consent consent) { return CONSENTS.get(consent); }

    public static void loadInterstitialAd(String placementId, MediationInfo info, AdLoadCallback<InterstitialAd> callback) {
        post(() -> {
            AdError error = loadError(placementId);
            if (error != null) callback.onAdLoadError(error);
            else callback.onAdLoaded(new InterstitialAd(placementId));
        });
    }

    public static void loadRewordVideoAd(String placementId, MediationInfo info, AdLoadCallback<RewardVideoAd> callback) {
        post(() -> {
            AdError error = loadError(placementId);
            if (error != null) callback.onAdLoadError(error);
            else callback.onAdLoaded(new RewardVideoAd(placementId));
        });
    }

    static AdError loadError(String placementId) {
        if (!initialized) return new AdError(ERROR_NOT_INITIALIZED, "SDK is not initialized");
        if (TextUtils.isEmpty(placementId)) return new AdError(ERROR_EMPTY_ID, "Placement id is empty");
        return null;
    }

    static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
