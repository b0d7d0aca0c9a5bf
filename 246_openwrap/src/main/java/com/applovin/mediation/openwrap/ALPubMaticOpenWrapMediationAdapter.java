/*
 * Bridges MAX mediation to the PubMatic OpenWrap SDK for ad view (banner-style), interstitial,
 * rewarded and native ads. Each load method checks its arguments, builds PlacementParams from the
 * placement id and custom parameters, creates the SDK ad object, copies local extra parameters
 * onto its request and impression through PubMaticMapper, wraps it in a listener wrapper kept in a
 * field, then starts the load. The show methods reuse that stored wrapper, so a load must come
 * before a show. The adapter is also the logger for the wrappers and native ad, handing them the
 * base class's caching executor and drawable futures, and onDestroy tears down the banner,
 * interstitial and rewarded wrappers on the main thread.
 */
package com.applovin.mediation.openwrap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ALPubMaticOpenWrapMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter, MaxNativeAdAdapter,
        ALPubMaticOpenWrapLoggerListener {
    public static int instanceCounter = 0;

    /**
     * The current ad for each format. Each load method overwrites its field, the show methods read
     * it, and onDestroy clears the banner, interstitial and rewarded fields after destroying their
     * SDK objects.
     */
    public InterstitialAdWrapper interstitialAd;
    public PubMaticRewardedAdListener rewardedAd;
    public BannerAdWrapper bannerAd;
    public ALPubMaticOpenWrapNative nativeAd;

    public ALPubMaticOpenWrapMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    /**
     * Completion is reported synchronously before this method returns, so MAX sees the adapter as
     * ready at once; the parameters and activity are not read.
     */
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final MaxAdapter.OnCompletionListener onCompletionListener) {
        // No additional initialisation is done here.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "PubMatic Adapter initialisation Success.");
    }

    @Override
    public String getSdkVersion() {
        // The version is read from the SDK on every call and logged each time.
        String sdkVersion = OpenWrapSDK.getVersion();
        log("OpenWrap adapter network SDK version: " + sdkVersion);
        return sdkVersion;
    }

    @Override
    public String getAdapterVersion() {
        // The adapter version is a literal in two places here; both strings must change together.
        log("OpenWrap adapter version: 3.1.0");
        return "3.1.0";
    }

    /**
     * Returning true for every format asks MAX to make load calls on the UI thread;
     * checkMainThread only logs whether that held.
     */
    @Override
    public Boolean shouldLoadAdsOnUiThread(MaxAdFormat maxAdFormat) {
        return true;
    }

    @Override
    public Boolean shouldShowAdsOnUiThread(MaxAdFormat maxAdFormat) {
        return true;
    }

    @Override
    public void onDestroy() {
        // All teardown happens inside this Runnable, so the fields are read when it runs, not when
        // onDestroy is called.
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                checkMainThread("onDestroy");
                if (bannerAd != null) {
                    if (bannerAd.logger != null) {
                        bannerAd.logger.log("Destroying Banner ad");
                    }
                    // Clearing the logger drops the wrapper's reference to this adapter; the
                    // wrapper's logToListener checks for null, so any later callback logs nothing.
                    bannerAd.logger = null; // Avoid leaks
                    // The wrapper is unregistered from the view before destroy, so it is no longer
                    // the SDK view's listener.
                    bannerAd.bannerView.setListener(null);
                    bannerAd.bannerView.destroy();
                    bannerAd = null;
                }

                if (interstitialAd != null) {
                    if (interstitialAd.logger != null) {
                        interstitialAd.logger.log("Destroying Interstitial ad");
                    }
                    interstitialAd.logger = null;
                    interstitialAd.interstitial.setListener(null);
                    interstitialAd.interstitial.destroy();
                    // With the field null, a later showInterstitialAd reports
                    // INVALID_CONFIGURATION instead of touching a destroyed ad.
                    interstitialAd = null;
                }

                if (rewardedAd != null) {
                    if (rewardedAd.logger != null) {
                        rewardedAd.logger.log("Destroying Rewarded ad");
                    }
                    rewardedAd.logger = null;
                    rewardedAd.rewardedAd.setListener(null);
                    rewardedAd.rewardedAd.destroy();
                    rewardedAd = null;
                }
            }
        });
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener) {
        checkMainThread("loadAdViewAd");
        // Any null argument ends the load early; without a listener the failure can only be
        // logged.
        if (parameters == null || adFormat == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                // Log and bail out
                log("Invalid server params to load the ad.");
            }
            return;
        }

        // Cleared first so that a bad configuration leaves the field null and takes the failure
        // branch below.
        bannerAd = null;
        // fromBundle returns null when the custom parameters carry no profile_id, which ends in
        // the bad-request error below.
        PlacementParams placementParams = PlacementParams.fromBundle(parameters.getThirdPartyAdPlacementId(), parameters.getCustomParameters());

        if (placementParams != null) { // Valid server configuration
            // The banner asks for exactly one size, the MAX format's own: a 320x50 format yields
            // one POBAdSize(320, 50).
            AppLovinSdkUtils.Size size = adFormat.getSize();
            POBBannerView bannerView = new POBBannerView(activity, placementParams.publisherId, placementParams.profileId, placementParams.placementId,
                    new POBAdSize[]{new POBAdSize(size.getWidth(), size.getHeight())});

            // Request options are copied only when both the local extras map and the view's
            // request exist; otherwise the SDK defaults stay.
            Map<String, Object> localParams = parameters.getLocalExtraParameters();
            if (localParams != null) {
                POBRequest pobRequest = bannerView.getAdRequest();
                if (pobRequest != null) {
                    PubMaticMapper.applyRequestParameters(pobRequest, localParams);
                }
            }

            // The impression is filled even without local extras, because
            // applyImpressionParameters always sets the gpid to the MAX ad unit id.
            POBImpression pobImpression = bannerView.getImpression();
            if (pobImpression != null) {
                PubMaticMapper.applyImpressionParameters(pobImpression, parameters);
            }

            // The wrapper's constructor registers it as the view's listener, so load results
            // travel through it to the MAX listener.
            bannerAd = new BannerAdWrapper(bannerView, listener);
        }

        if (bannerAd != null) {
            bannerAd.logger = this;
            log("Loading Banner ad");
            bannerAd.bannerView.loadAd();
            // Keep the banner view's own auto refresh paused.
            bannerAd.bannerView.pauseAutoRefresh();
        } else {
            // The same error is used whenever placement parameters are missing; it maps code 1001
            // to BAD_REQUEST.
            listener.onAdViewAdLoadFailed(getInvalidParamsError());
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        checkMainThread("loadInterstitialAd");
        if (parameters == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                // Log and bail out
                log("Invalid server params to load the ad.");
            }
            return;
        }

        // As for banners, a stale wrapper is dropped so that a missing profile_id leads to the
        // failure branch.
        interstitialAd = null;
        PlacementParams placementParams = PlacementParams.fromBundle(parameters.getThirdPartyAdPlacementId(), parameters.getCustomParameters());

        if (placementParams != null) { // Valid server configuration
            POBInterstitial pobInterstitial = new POBInterstitial(activity, placementParams.publisherId, placementParams.profileId, placementParams.placementId);
            Map<String, Object> localParams = parameters.getLocalExtraParameters();
            if (localParams != null) {
                POBRequest pobRequest = pobInterstitial.getAdRequest();
                if (pobRequest != null) {
                    PubMaticMapper.applyRequestParameters(pobRequest, localParams);
                }
            }
            POBImpression pobImpression = pobInterstitial.getImpression();
            if (pobImpression != null) {
                PubMaticMapper.applyImpressionParameters(pobImpression, parameters);
            }

            // The MAX listener stored here gets load callbacks; showInterstitialAd later replaces
            // it with the listener passed to show.
            interstitialAd = new InterstitialAdWrapper(pobInterstitial, listener);
        }

        if (interstitialAd != null) {
            interstitialAd.logger = this;
            log("Loading Interstitial ad");
            interstitialAd.interstitial.loadAd();
        } else {
            // Reached only when fromBundle returned null, i.e. no profile_id was configured.
            listener.onInterstitialAdLoadFailed(getInvalidParamsError());
        }
    }

    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        checkMainThread("showInterstitialAd");
        // Only the wrapper's existence is checked, not whether its load has finished; the SDK
        // reports a not-ready show through onAdFailedToShow.
        if (interstitialAd == null || listener == null) {
            if (listener != null) {
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                // Log and bail out
                log("Invalid server params to show the ad.");
            }
            return;
        }

        // Display, click and hide callbacks now go to the listener given to show, not the one
        // given to load.
        interstitialAd.listener = listener;
        if (interstitialAd.logger != null) {
            interstitialAd.logger.log("Showing Interstitial ad");
        }
        interstitialAd.interstitial.show();
    }

    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        checkMainThread("loadRewardedAd");
        if (parameters == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                // Log and bail out
                log("Invalid server params to load the ad.");
            }
            return;
        }
        // The reward is taken from the base class after configureReward(parameters) and handed to
        // the wrapper at construction, so it is fixed for this load.
        configureReward(parameters);
        MaxReward maxReward = getReward();
        rewardedAd = null;
        PlacementParams placementParams = PlacementParams.fromBundle(parameters.getThirdPartyAdPlacementId(), parameters.getCustomParameters());

        if (placementParams != null) { // Valid server configuration
            // Unlike the banner and interstitial, the rewarded ad is created from the application
            // context; a null return from the factory leads to the failure branch.
            POBRewardedAd pobRewardedAd = POBRewardedAd.getRewardedAd(activity.getApplicationContext(), placementParams.publisherId, placementParams.profileId, placementParams.placementId);
            if (pobRewardedAd != null) {
                Map<String, Object> localParams = parameters.getLocalExtraParameters();
                if (localParams != null) {
                    POBRequest pobRequest = pobRewardedAd.getAdRequest();
                    if (pobRequest != null) {
                        PubMaticMapper.applyRequestParameters(pobRequest, localParams);
                    }
                }
                POBImpression pobImpression = pobRewardedAd.getImpression();
                if (pobImpression != null) {
                    PubMaticMapper.applyImpressionParameters(pobImpression, parameters);
                }
                rewardedAd = new PubMaticRewardedAdListener(pobRewardedAd, maxReward, listener);
            }
        }

        if (rewardedAd != null) {
            rewardedAd.logger = this;
            log("Loading Rewarded ad");
            rewardedAd.rewardedAd.loadAd();
        } else {
            // Covers both a missing profile_id and a null rewarded ad from the factory.
            listener.onRewardedAdLoadFailed(getInvalidParamsError());
        }
    }

    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        checkMainThread("showRewardedAd");
        // As with interstitials, only the wrapper's presence is checked before showing.
        if (rewardedAd == null || listener == null) {
            if (listener != null) {
                listener.onRewardedAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                // Log and bail out
                log("Invalid server params to show the ad.");
            }
            return;
        }

        // Later rewarded callbacks go to the listener passed to show.
        rewardedAd.rewardedAdapterListener = listener;
        if (rewardedAd.logger != null) {
            rewardedAd.logger.log("Showing Rewarded ad");
        }
        rewardedAd.rewardedAd.show();
    }

    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        checkMainThread("loadNativeAd");
        if (parameters == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                // Log and bail out
                log("Invalid server params to load the ad.");
            }
            return;
        }

        // Building the native ad is left to the instantiator, which receives this adapter as its
        // last argument; a null result is reported as the bad-request error.
        nativeAd = ALPubMaticOpenWrapNativeAdLoaderInstantiator.INSTANCE.getInstance(activity, parameters, listener, this);

        if (nativeAd != null) {
            // The logger is set before loadAd so the native ad can log from the start of its load.
            nativeAd.setLoggerListener(this);
            nativeAd.loadAd();
        } else {
            listener.onNativeAdLoadFailed(getInvalidParamsError());
        }
    }

    /**
     * Satisfies the logger interface by forwarding to the base class log, which the wrappers and
     * native ad reach through this adapter.
     */
    @Override
    public void log(String message) {
        super.log(message);
    }

    /**
     * Both interface methods delegate to the base class so the native ad can fetch images on its
     * caching executor.
     */
    public ExecutorService getCacheExecutorService() {
        return getCachingExecutorService();
    }

    public Future<Drawable> createMaxFutureDrawable(String url, Resources resources) {
        return createDrawableFuture(url, resources);
    }

    /**
     * Builds a PubMatic error with code 1001 and the setup message; toMaxError turns it into
     * BAD_REQUEST carrying code 1001 and that message.
     */
    public final MaxAdapterError getInvalidParamsError() {
        POBError pobError =
                new POBError(1001, ALPubMaticOpenWrapConstants.MAX_NATIVE_REQUEST_FAILED_ERROR);
        return PubMaticMapper.toMaxError(pobError);
    }

    /**
     * Diagnostic only: it never throws or switches threads, and logs nothing when there is no
     * application context or POBUtils does not report a debug build.
     */
    public final void checkMainThread(String message) {
        Context appContext = getApplicationContext();
        if (appContext != null && POBUtils.isDebugBuild(appContext)) {
            log("Is the API " + message + " getting called on MainThread? Ans: " + (
                    (Looper.getMainLooper() == Looper.myLooper()) ? "Yes" : "No"));
        }
    }
}
