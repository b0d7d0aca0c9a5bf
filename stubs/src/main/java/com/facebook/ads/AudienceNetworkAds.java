/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the SDK and tells the listener on the main looper. Once up, a placement id of the form
 * "&lt;app id&gt;_&lt;number&gt;" fills; any other is no fill.
 */
public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    private static boolean initialized;
    private static String mediationService;
    private static List<String> placementIds = new ArrayList<>();

    public static class InitSettingsBuilder {
        private String mediation;
        private List<String> placements = new ArrayList<>();
        private InitListener listener;

        public InitSettingsBuilder withMediationService(String service) {
            mediation = service;
            return this;
        }

        public InitSettingsBuilder withPlacementIds(List<String> ids) {
            placements = ids;
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            mediationService = mediation;
            placementIds = placements;
            // Always reports success here, unlike the Audience Network SDK, whose init result can
            // report failure.
            new Handler(Looper.getMainLooper()).post(() -> {
                initialized = true;
                if (listener != null) listener.onInitialized(new InitResult() {
                    @Override public boolean isSuccess() { return true; }

                    @Override public String getMessage() { return "Initialized"; }
                });
            });
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) { return new InitSettingsBuilder(); }

    public static boolean isInitialized(Context context) { return initialized; }

    /** The mediation service named at the last start, or null. */
    public static String getMediationService() { return mediationService; }

    /** The placement ids given at the last start. */
    public static List<String> getPlacementIds() { return placementIds; }

    /** Logs the bid the ad loads with, and posts the load result of the ad: onLoaded then onAdLoaded when it fills, else onError. */
    static void load(Ad ad, String bid, AdListener listener, Runnable onLoaded) {
        Log.i("AudienceNetworkAds", "load " + ad.getPlacementId() + (bid == null ? " without a bid" : " with bid " + bid));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!initialized) {
                listener.onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Audience Network SDK is not initialized"));
            } else if (!ad.getPlacementId().matches("\\d+_\\d+")) {
                listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            } else {
                onLoaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
