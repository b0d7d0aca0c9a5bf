/* Stand-in for the Voodoo Ads SDK: holds only the members this project calls. */
package io.voodoo.ads.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.voodoo.ads.sdk.domain.model.VARequestError;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsBannerAd;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsCallBack;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsFullScreenAd;

/**
 * One ad instance per kind and zone, kept until invalidated. A request fills a non-empty zone once the
 * SDK is up; callbacks are posted to the main looper.
 */
public class VoodooAds {
    private static boolean initialized;
    private static boolean gdprApplies;
    private static Boolean consent;
    private static final Map<String, Ad> INSTANCES = new HashMap<>();

    public static void initialize(Activity activity, boolean isGdprApplicable, Boolean hasUserConsent, String mediation) {
        updateGDPRStatus(isGdprApplicable, hasUserConsent);
        initialized = activity != null;
    }

    public static void setVerbose(boolean verbose) {
    }

    public static boolean isInitialized() { return initialized; }

    /**
     * This stub always returns this fixed string; the real SDK reports the version of the build
     * actually linked.
     */
    public static String getVersion() { return "2.4.1"; }

    public static void updateGDPRStatus(boolean isGdprApplicable, Boolean hasUserConsent) {
        gdprApplies = isGdprApplicable;
        consent = hasUserConsent;
        Log.i("VoodooAds", "GDPR applies " + gdprApplies + ", consent " + consent);
    }

    /** Whether GDPR applies, as last given to the SDK. */
    public static boolean isGdprApplicable() { return gdprApplies; }

    /** The consent last given to the SDK. */
    public static Boolean getUserConsent() { return consent; }

    public static void invalidateAdInstance(String id) { INSTANCES.remove(id); }

    public static VoodooAdsFullScreenAd getInterstitialAdInstance(Activity activity, VoodooAdsCallBack callBack, String zoneId) {
        return instance("interstitial:" + zoneId, activity, callBack, zoneId);
    }

    public static VoodooAdsFullScreenAd getRewardedAdInstance(Activity activity, VoodooAdsCallBack callBack, String zoneId) {
        return instance("rewarded:" + zoneId, activity, callBack, zoneId);
    }

    public static VoodooAdsBannerAd getBannerAdInstance(Activity activity, VoodooAdsCallBack callBack, String zoneId) {
        return instance("banner:" + zoneId, activity, callBack, zoneId);
    }

    private static Ad instance(String id, Activity activity, VoodooAdsCallBack callBack, String zoneId) {
        Ad ad = INSTANCES.computeIfAbsent(id, key -> new Ad(key, activity, zoneId));
        ad.callBack = callBack;
        return ad;
    }

    private static class Ad implements VoodooAdsFullScreenAd, VoodooAdsBannerAd {
        private final String id;
        private final String zoneId;
        private final View bannerView;
        private VoodooAdsCallBack callBack;
        private boolean available;

        Ad(String id, Activity activity, String zoneId) {
            this.id = id;
            this.zoneId = zoneId;
            bannerView = new FrameLayout(activity);
            bannerView.setOnClickListener(v -> callBack.onAdClicked());
        }

        @Override public String getId() { return id; }

        @Override public boolean isAdAvailable() { return available; }

        @Override public View getBannerView() { return bannerView; }

        @Override
        public void requestAd() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!initialized) callBack.onRequestAdFailed(VARequestError.VA_SDK_UNINITIALIZED);
                else if (TextUtils.isEmpty(zoneId)) callBack.onRequestAdFailed(VARequestError.VA_REQUEST_ERROR);
                else {
                    available = true;
                    callBack.onRequestAdSuccess();
                }
            });
        }

        /** A full-screen ad is displayed and then dismissed once watched; a banner is already on screen. */
        @Override
        public void showAd() {
            if (!available || id.startsWith("banner:")) return;
            available = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                callBack.onAdDisplayed();
                callBack.onAdDismissed();
            });
        }
    }
}
