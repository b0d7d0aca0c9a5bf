/*
 * Bridges AppLovin MAX to the PubMatic OpenWrap SDK for banner, interstitial, rewarded and native
 * formats. Each load method checks its arguments and builds an OpenWrap ad object from the
 * placement parameters. It applies optional local extras through OpenWrapHelper, wraps the ad in a
 * per-format listener object stored in a field, and starts loading; that object relays OpenWrap
 * callbacks to the MAX listener. The interstitial and rewarded show methods act only on the object
 * left in their field by the matching load, so the load must come first. The adapter is also the
 * logger for those listener objects, and onDestroy detaches and destroys whatever is still held.
 */
package com.applovin.mediation.openwrap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdFormat;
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
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Holds at most one ad object per format in the nullable fields below; each load call overwrites
 * its own format's field, and the show methods and onDestroy test those fields for null before
 * using them.
 */
@SuppressLint("LongLogTag")
public class ALPubMaticOpenWrapMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter, MaxNativeAdAdapter, ALPubMaticOpenWrapLoggerListener {

    // Network Instances
    @Nullable
    public BannerAdListener                bannerAd;
    /**
     * Set by loadInterstitialAd and read by showInterstitialAd; left null when the last load got
     * no usable placement data.
     */
    @Nullable
    public InterstitialAdListener          interstitialAd;
    /**
     * Set by loadRewardedAd and read by showRewardedAd; null when placement data or the OpenWrap
     * rewarded object could not be obtained.
     */
    @Nullable
    public ALPubMaticOpenWrapRewardedListener           rewardedAd;
    /**
     * Built by the native loader instantiator in loadNativeAd; null when that instantiator returns
     * nothing.
     */
    @Nullable
    public ALPubMaticOpenWrapNative             nativeAd;

    //region Constructor

    public ALPubMaticOpenWrapMediationAdapter(@NonNull final AppLovinSdk sdk) {
        super(sdk);
    }

    // SDK Initialization method
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener completionListener) {
        // Reports success at once without calling the OpenWrap SDK, so MAX does not wait on any
        // setup here; the load methods construct SDK objects directly.
        completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "PubMatic Adapter initialisation Success.");
    }

    /**
     * SDK version
     *
     * @return OpenWrap network SDK version
     */
    @Override
    public String getSdkVersion() {
        // Read from the OpenWrap SDK at call time rather than kept as a constant, so the reported
        // value follows the SDK actually linked.
        String openWrapSDKVersion = OpenWrapSDK.getVersion();
        log("OpenWrap adapter network SDK version: " + openWrapSDKVersion);
        return openWrapSDKVersion;
    }

    /**
     * Adapter version
     *
     * @return Mediation adapter version
     */
    @Override
    public String getAdapterVersion() {
        // The logged and returned version strings are separate literals and must be edited
        // together.
        log("OpenWrap adapter version: 1.1.2");
        return "1.1.2";
    }

    /**
     * Destroyer of the Ads
     */
    @Override
    public void onDestroy() {
        // Each ad has its logger cleared and its OpenWrap listener detached before destroy, so
        // callbacks arriving during teardown have no MAX listener or logger to reach.
        if (bannerAd != null) {
            if (bannerAd.loggerListener != null) {
                bannerAd.loggerListener.log("Destroying Banner ad");
            }
            bannerAd.loggerListener = null;
            bannerAd.bannerView.setListener(null);
            bannerAd.bannerView.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            if (interstitialAd.loggerListener != null) {
                interstitialAd.loggerListener.log("Destroying Interstitial ad");
            }
            interstitialAd.loggerListener = null;
            interstitialAd.interstitial.setListener(null);
            interstitialAd.interstitial.destroy();
            interstitialAd = null;
        }

        // Native cleanup is left entirely to ALPubMaticOpenWrapNative.destroy.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (rewardedAd != null) {
            // logEvent checks for a logger itself, so no null test is needed here.
            rewardedAd.logEvent("Destroying Rewarded ad");
            rewardedAd.loggerListener = null;
            rewardedAd.rewardedAd.setListener(null);
            rewardedAd.rewardedAd.destroy();
            rewardedAd = null;
        }

    }
    // endregion

    //region AppLovin - PubMatic Banner interstitial Methods

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener)
    {
        // Any missing argument fails fast; when the listener itself is null there is nobody to
        // notify, so the problem is only logged.
        if (parameters == null || adFormat == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                log("Invalid server params to load the ad.");
            }
            return;
        }

        // Placement data comes from the third-party placement id plus custom parameters; a null
        // result leaves bannerAd null and routes to the invalid-config failure below.
        PlacementParams placementParams = PlacementParams.fromBundle(parameters.getThirdPartyAdPlacementId(), parameters.getCustomParameters());
        // Cleared first so that, when no placement data comes back, the branch below reports an
        // error instead of reloading a banner from an earlier call.
        bannerAd = null;
        if (placementParams != null) {
            // The MAX format decides the requested size, e.g. a format sized 320x50 becomes new
            // POBAdSize(320, 50).
            AppLovinSdkUtils.Size size = adFormat.getSize();
            POBBannerView bannerView = new POBBannerView(activity,
                    placementParams.publisherId,
                    placementParams.profileId,
                    placementParams.placementId,
                    new POBAdSize(size.getWidth(), size.getHeight()));

            // Local extras are optional, and the request or impression may be null, hence the
            // checks; the helpers only apply keys present with the expected type.
            Map<String, Object> localExtraParams = parameters.getLocalExtraParameters();
            if (localExtraParams != null) {
                POBRequest adRequest = bannerView.getAdRequest();
                if (adRequest != null) {
                    OpenWrapHelper.applyRequestExtras(adRequest, localExtraParams);
                }
                POBImpression impression = bannerView.getImpression();
                if (impression != null) {
                    OpenWrapHelper.applyImpressionExtras(impression, localExtraParams);
                }
            }
            // Wrapping the view ties its OpenWrap callbacks to the MAX listener; the wrapper stays
            // in bannerAd until the next load or onDestroy.
            bannerAd = new BannerAdListener(bannerView, listener);
        }

        if (bannerAd != null) {
            // The logger is attached before loading starts so load callbacks can log through this
            // adapter.
            bannerAd.loggerListener = this;
            log("Loading Banner ad");
            bannerAd.bannerView.loadAd();
            // Auto refresh is paused right after loadAd, keeping the banner on one ad instead of
            // refreshing it on the OpenWrap side.
            bannerAd.bannerView.pauseAutoRefresh();
        } else {
            // Reached only when placement data was missing or invalid; the error carries code 1001
            // mapped to BAD_REQUEST.
            listener.onAdViewAdLoadFailed(getInvalidConfigError());
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        if (parameters == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                log("Invalid server params to load the ad.");
            }
            return;
        }

        PlacementParams placementParams = PlacementParams.fromBundle(parameters.getThirdPartyAdPlacementId(), parameters.getCustomParameters());
        // Reset so a failed parse cannot leave an earlier interstitial in place for a later show.
        interstitialAd = null;
        if (placementParams != null) {
            POBInterstitial interstitial = new POBInterstitial(activity,
                    placementParams.publisherId,
                    placementParams.profileId,
                    placementParams.placementId);

            Map<String, Object> localExtraParams = parameters.getLocalExtraParameters();
            if (localExtraParams != null) {
                POBRequest adRequest = interstitial.getAdRequest();
                if (adRequest != null) {
                    OpenWrapHelper.applyRequestExtras(adRequest, localExtraParams);
                }
                POBImpression impression = interstitial.getImpression();
                if (impression != null) {
                    OpenWrapHelper.applyImpressionExtras(impression, localExtraParams);
                }
            }
            // The wrapper routes OpenWrap interstitial callbacks to the load-time listener until
            // show swaps it.
            interstitialAd = new InterstitialAdListener(interstitial, listener);
        }

        if (interstitialAd != null) {
            interstitialAd.loggerListener = this;
            log("Loading Interstitial ad");
            interstitialAd.interstitial.loadAd();
        } else {
            listener.onInterstitialAdLoadFailed(getInvalidConfigError());
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // Show needs the object from a prior loadInterstitialAd; with no object, or no listener,
        // display fails with INVALID_CONFIGURATION.
        if (interstitialAd == null || listener == null) {
            if (listener != null) {
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                log("Invalid server params to show the ad.");
            }
            return;
        }
        if (interstitialAd.loggerListener != null) {
            interstitialAd.loggerListener.log("Showing Interstitial ad");
        }
        // The listener passed to show replaces the one from load, so callbacks that read
        // adListener after this point go to the show-time listener.
        interstitialAd.adListener = listener;
        interstitialAd.interstitial.show();
    }
    //endregion

    //region AppLovin - PubMatic Rewarded Methods

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        if (parameters == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                log("Invalid server params to load the ad.");
            }
            return;
        }

        // Custom parameters supply the placement; server parameters are handed to the rewarded
        // listener, which reads default reward currency and amount from them.
        final Bundle customParameters = parameters.getCustomParameters();
        final Bundle serverParameters = parameters.getServerParameters();

        final PlacementParams placementParams = PlacementParams.fromBundle(parameters.getThirdPartyAdPlacementId(), customParameters);
        rewardedAd = null;
        if (placementParams != null) {
            // Uses the application context rather than the activity; a null result from
            // getRewardedAd leaves rewardedAd null and ends in the invalid-config failure.
            POBRewardedAd rewardedPobAd = POBRewardedAd.getRewardedAd(activity.getApplicationContext(),
                    placementParams.publisherId,
                    placementParams.profileId,
                    placementParams.placementId);

            if (rewardedPobAd != null) {
                Map<String, Object> localExtraParams = parameters.getLocalExtraParameters();
                if (localExtraParams != null) {
                    POBRequest adRequest = rewardedPobAd.getAdRequest();
                    if (adRequest != null) {
                        OpenWrapHelper.applyRequestExtras(adRequest, localExtraParams);
                    }
                    POBImpression impression = rewardedPobAd.getImpression();
                    if (impression != null) {
                        OpenWrapHelper.applyImpressionExtras(impression, localExtraParams);
                    }
                }

                // Constructing the listener also registers it on the OpenWrap ad, so callbacks
                // flow to it from here on.
                rewardedAd = new ALPubMaticOpenWrapRewardedListener(rewardedPobAd, serverParameters, listener);
            }
        }

        if (rewardedAd != null) {
            rewardedAd.loggerListener = this;
            log("Loading Rewarded ad");
            rewardedAd.rewardedAd.loadAd();
        } else {
            listener.onRewardedAdLoadFailed(getInvalidConfigError());
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        // Show requires the object from a prior loadRewardedAd and a listener; otherwise display
        // fails or, with no listener, is only logged.
        if (rewardedAd != null && listener != null) {
            // Rebinding here makes display, click, hide and reward callbacks reach the listener
            // given to show rather than the one from load.
            rewardedAd.adapterListener = listener;
            rewardedAd.logEvent("Showing Rewarded ad");
            rewardedAd.rewardedAd.show();
        } else {
            if (listener != null) {
                listener.onRewardedAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                log("Invalid server params to show the ad.");
            }
        }
    }
    //endregion

    // region AppLovin - PubMatic native Methods.
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity,
                             final MaxNativeAdAdapterListener listener) {
        if (parameters == null || activity == null || listener == null) {
            if (listener != null) {
                listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                log("Invalid server params to load the ad.");
            }
            return;
        }

        // The instantiator builds the native loader from the activity, parameters and listener and
        // is also given this adapter; a null result is treated like bad placement data.
        nativeAd = ALPubMaticOpenWrapNativeAdLoaderInstantiator.INSTANCE.getInstance(activity, parameters, listener, this);
        if (nativeAd != null) {
            // The logger is set before loadAd so loading can log through this adapter.
            nativeAd.setLoggerListener(this);
            nativeAd.loadAd();
        } else {
            listener.onNativeAdLoadFailed(getInvalidConfigError());
        }
    }
    // endregion

    // Error reported when the placement parameters are missing or invalid
    @NonNull
    public final MaxAdapterError getInvalidConfigError() {
        // Code 1001 maps to MaxAdapterError.BAD_REQUEST in OpenWrapHelper.toMaxError, and the
        // returned error keeps 1001 and this message.
        POBError error = new POBError(1001, "Invalid/missing required parameters. Please review the MAX setup.");
        return OpenWrapHelper.toMaxError(error);
    }

    //region Other Methods

    /**
     * Log a message.
     *
     * @param message Message to log.
     */
    @Override
    public void log(final @NonNull String message) {
        // Public override of the ALPubMaticOpenWrapLoggerListener method that the per-format
        // listener objects call; it only forwards to the base class logging.
        super.log(message);
    }

    @Override
    public ExecutorService getCacheExecutorService() {
        // Hands out the base class's caching executor through an overridden method, so objects
        // holding this adapter, such as the native loader it is passed to, can reach it.
        return getCachingExecutorService();
    }

    @Override
    public Future<Drawable> createMaxFutureDrawable(String key, Resources resources) {
        // Likewise exposes the base class's drawable future creation for the given key and
        // resources.
        return createDrawableFuture(key, resources);
    }
    //endregion

}
