package com.applovin.mediation.openwrap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;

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
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Log tags longer than the Android limit are allowed here.
 */
@SuppressLint("LongLogTag")
public class ALPubMaticOpenWrapMediationAdapter extends MediationAdapterBase
  implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter, MaxNativeAdAdapter, ALPubMaticOpenWrapLoggerListener
{
    @Nullable
    public BannerAdListener bannerWrapper;

    @Nullable
    public InterstitialAdListener interstitialWrapper;

    @Nullable
    public PubMaticRewardedAdListener rewardedWrapper;

    @Nullable
    public ALPubMaticOpenWrapNative nativeAd;

    /**
     * Constructor with AppLovinSdk parameter.
     *
     * @param appLovinSdk SDK instance
     */
    public ALPubMaticOpenWrapMediationAdapter(@NonNull AppLovinSdk appLovinSdk)
    {
        super( appLovinSdk );
    }

    /**
     * Initialization callback required by MAX. Reports the initialisation
     * completion to the MediationService.
     *
     * @param maxAdapterInitializationParameters Initialization parameters.
     * @param activity                           The activity.
     * @param onCompletionListener               Listener notified of the initialisation result.
     */
    @Override
    public void initialize(final MaxAdapterInitializationParameters maxAdapterInitializationParameters,
                           final Activity activity,
                           final OnCompletionListener onCompletionListener)
    {
        // Reports success at once, since initialization does no network or SDK setup work.
        onCompletionListener.onCompletion( MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "PubMatic Adapter initialisation Success." );
    }

    /**
     * This method will be called by the MediationService to get the 3rd Party SDK version.
     *
     * @return A string representation of this ad network SDK
     */
    public String getSdkVersion()
    {
        String sdkVersion = OpenWrapSDK.getVersion();
        log( "OpenWrap adapter network SDK version: " + sdkVersion );
        return sdkVersion;
    }

    /**
     * This code will be called by the MediationService to get the Adapter version. Major.Minor.Patch
     * is how we should represent version.
     *
     * @return Adapter version in the Major.Minor.Patch format.
     */
    @Override
    public String getAdapterVersion()
    {
        // Must stay in step with the returned value below, which MAX reads as Major.Minor.Patch.
        log( "OpenWrap adapter version: 2.0.0" );
        return "2.0.0";
    }

    /**
     * Do the callback on UI thread when this method return TRUE.
     *
     * @param adFormat Ad Type for this call.
     * @return Boolean.TRUE if the ad should be load/show on the UI thread.
     */
    @Nullable
    @Override
    public Boolean shouldLoadAdsOnUiThread(final MaxAdFormat adFormat)
    {
        // Returning true makes MAX call the load methods on the main thread, which the PubMatic
        // views and activity use need.
        return true;
    }

    /**
     * Do the callback on UI thread when this method return TRUE.
     *
     * @param adFormat Ad Type for this call.
     * @return Boolean.TRUE if the ad should be load/show on the UI thread.
     */
    @Nullable
    @Override
    public Boolean shouldShowAdsOnUiThread(final MaxAdFormat adFormat)
    {
        return true;
    }

    /**
     * This method will be called when the adapter instance is destroyed.
     * Any clean up should be performed under this method.
     */
    @Override
    public void onDestroy()
    {
        // Posted to the main thread because the PubMatic ads must be torn down on the thread that
        // created them.
        POBUtils.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                logMainThreadCall( "onDestroy" );
                // Attampting to destroy the ad that was created
                if (null != bannerWrapper)
                {
                    bannerWrapper.logMessage( "Destroying Banner ad" );
                    bannerWrapper.destroy();
                    bannerWrapper = null;
                }
                if (null != interstitialWrapper)
                {
                    interstitialWrapper.logMessage( "Destroying Interstitial ad" );
                    interstitialWrapper.destroy();
                    interstitialWrapper = null;
                }

                if (null != rewardedWrapper)
                {
                    rewardedWrapper.log( "Destroying Rewarded ad" );
                    rewardedWrapper.rewardedAd.destroy();
                    rewardedWrapper = null;
                }
            }
        });
    }

    /**
     * Banner ad is loaded by this method call. A listener to report a success
     * and failure is trigger here to report back to MAX SDK for further process and tracking.
     * <p>
     * The banner is requested with the width and height of the given ad format.
     *
     * @param maxAdapterResponseParameters Parameter passed in by the network that needs to load a banner ad.
     * @param adFormat                     Size of the banner ad that needs to be loaded.
     * @param activity                     The activity <code>Context</code> required for initializing the 3rd party network SDK.
     * @param listener                     Must be called to notify the MAX SDK of the state of the ad load.
     */
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                             final MaxAdFormat adFormat,
                             final Activity activity,
                             final MaxAdViewAdapterListener listener)
    {
        logMainThreadCall( "loadAdViewAd" );
        // This call appears twice, so the main-thread check is logged twice for every banner load.
        logMainThreadCall( "loadAdViewAd" );

        // A missing listener cannot be told of a failure, so that case is only logged.
        if (null != maxAdapterResponseParameters && null != adFormat && null != activity && null != listener)
        {
            BannerAdListener bannerWrapper;
            // A null config means the placement id or custom parameters were not usable; the load
            // then fails with error code 1001.
            PlacementParams adPlacementConfig = PlacementParams.fromBundle( maxAdapterResponseParameters.getThirdPartyAdPlacementId(),
                                                                                maxAdapterResponseParameters.getCustomParameters() );
            if (null != adPlacementConfig)
            {
                AppLovinSdkUtils.Size size = adFormat.getSize();
                POBBannerView bannerView = new POBBannerView( activity,
                                                              adPlacementConfig.publisherId,
                                                              adPlacementConfig.profileId,
                                                              adPlacementConfig.placementId,
                                                              new POBAdSize( size.getWidth(), size.getHeight() ) );

                // Local extra parameters are optional; each one is applied only when its value has
                // the expected type.
                Map<String, Object> reqParams = maxAdapterResponseParameters.getLocalExtraParameters();
                if (null != reqParams)
                {
                    POBRequest request = bannerView.getAdRequest();
                    if (null != request)
                        PubMaticParamUtils.applyRequestParams( request, reqParams );
                    POBImpression impression = bannerView.getImpression();
                    if (null != impression)
                        PubMaticParamUtils.applyImpressionParams( impression, reqParams );
                }
                bannerWrapper = new BannerAdListener( bannerView, listener );
            }
            else
                bannerWrapper = null;

            // Set even when null, so a failed load never leaves an earlier banner wrapper in the
            // field.
            this.bannerWrapper = bannerWrapper;
            if (null != bannerWrapper)
            {
                // The logger is set after construction, so the "Banner ad initialized" message
                // from the constructor is never logged.
                bannerWrapper.setLoggerListener( this );
                log( "Loading Banner ad" );
                bannerWrapper.loadAd();
                // Auto refresh is paused right after the load is started, so the banner does not
                // refresh by itself.
                bannerWrapper.pauseAutoRefresh();  // Banner ad refresh is paused after the load request.
            }
            else
                listener.onAdViewAdLoadFailed( createInvalidConfigError() );
        }
        else if (null != listener)
            listener.onAdViewAdLoadFailed( MaxAdapterError.INVALID_CONFIGURATION );
        else
            log( "Invalid server params to load the ad." );
    }

    /**
     * Interstitial ad is loaded by this method call. A listener to report a success
     * and failure is trigger here to report back to MAX SDK for further process and tracking.
     *
     * @param maxAdapterResponseParameters Parameter passed in by the mediation server
     * @param activity                     The activity <code>Context</code> required for initializing the 3rd party network SDK.
     * @param listener                     Must be called to notify the MAX SDK of the state of the ad load.
     */
    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener)
    {
        logMainThreadCall( "loadInterstitialAd" );
        if (null != maxAdapterResponseParameters && null != activity && null != listener)
        {
            InterstitialAdListener interstitialWrapper;
            PlacementParams adPlacementConfig = PlacementParams.fromBundle( maxAdapterResponseParameters.getThirdPartyAdPlacementId(),
                                                                                maxAdapterResponseParameters.getCustomParameters() );
            if (null != adPlacementConfig)
            {
                POBInterstitial interstitialAd = new POBInterstitial( activity, adPlacementConfig.publisherId,
                                                                      adPlacementConfig.profileId,
                                                                      adPlacementConfig.placementId );

                Map<String, Object> reqParams = maxAdapterResponseParameters.getLocalExtraParameters();
                if (null != reqParams)
                {
                    POBRequest request = interstitialAd.getAdRequest();
                    if (null != request)
                        PubMaticParamUtils.applyRequestParams( request, reqParams );
                    POBImpression impression = interstitialAd.getImpression();
                    if (null != impression)
                        PubMaticParamUtils.applyImpressionParams( impression, reqParams );
                }
                interstitialWrapper = new InterstitialAdListener( interstitialAd, listener );
            }
            else
                interstitialWrapper = null;

            // Replaces any earlier interstitial wrapper without destroying it.
            this.interstitialWrapper = interstitialWrapper;
            if (null != interstitialWrapper)
            {
                interstitialWrapper.setLoggerListener( this );
                log( "Loading Interstitial ad" );
                interstitialWrapper.loadAd();
            }
            else
                listener.onInterstitialAdLoadFailed( createInvalidConfigError() );
        }
        else if (null != listener)
            listener.onInterstitialAdLoadFailed( MaxAdapterError.INVALID_CONFIGURATION );
        else
            log( "Invalid server params to load the ad." );
    }

    /**
     * This method is called to initiate the process of showing the interstitial ad.
     *
     * @param maxAdapterResponseParameters Parameter passed in by the network to show ad as necessary.
     * @param activity                     The activity <code>Context</code> required for initializing the 3rd party network SDK.
     * @param listener                     Must be called to notify the MAX SDK of the ad-show action.
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener)
    {
        logMainThreadCall( "showInterstitialAd" );
        // Copied to a local so that a concurrent onDestroy that clears the field cannot cause a
        // null dereference between the check and the use.
        InterstitialAdListener interstitialWrapper = this.interstitialWrapper;
        if (null != interstitialWrapper && null != listener)
        {
            interstitialWrapper.logMessage( "Showing Interstitial ad" );
            // The listener passed to show replaces the one given at load, so show callbacks reach
            // the current caller.
            interstitialWrapper.setAdListener( listener );
            interstitialWrapper.show();
        }
        else if (null != listener)
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.INVALID_CONFIGURATION );
        else
            log( "Invalid server params to show the ad." );
    }

    /**
     * Rewarded ad is loaded by this method call. A listener to report a success
     * and failure is trigger here to report back to MAX SDK for further process and tracking.
     *
     * @param maxAdapterResponseParameters Parameter passed in by the mediation server
     * @param activity                     The activity <code>Context</code> required for initializing the 3rd party network SDK.
     * @param listener                     Must be called to notify the MAX SDK of the state of the ad load.
     */
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener)
    {
        logMainThreadCall( "loadRewardedAd" );

        if (null != maxAdapterResponseParameters && null != activity && null != listener)
        {
            PubMaticRewardedAdListener rewardedWrapper;
            Bundle customParams = maxAdapterResponseParameters.getCustomParameters();
            PlacementParams adPlacementConfig = PlacementParams.fromBundle( maxAdapterResponseParameters.getThirdPartyAdPlacementId(), customParams );

            // If the Ad PlacementConfig went thru okay then, try to get the Rewarded Ad from PubMatic
            if (null != adPlacementConfig)
            {
                // Then get the Rewarded Ad from PubMatic
                POBRewardedAd rewardedAd = POBRewardedAd.getRewardedAd(
                  activity.getApplicationContext(),
                  adPlacementConfig.publisherId,
                  adPlacementConfig.profileId,
                  adPlacementConfig.placementId );

                if (null != rewardedAd)
                {
                    Map<String, Object> reqParams = maxAdapterResponseParameters.getLocalExtraParameters();
                    if (null != reqParams)
                    {
                        POBRequest request = rewardedAd.getAdRequest();
                        if (null != request)
                            PubMaticParamUtils.applyRequestParams( request, reqParams );
                        POBImpression impression = rewardedAd.getImpression();
                        if (null != impression)
                            PubMaticParamUtils.applyImpressionParams( impression, reqParams );
                    }
                    // The reward from the server parameters goes to the wrapper as well as the
                    // listener, unlike the other formats.
                    configureReward( maxAdapterResponseParameters );
                    rewardedWrapper = new PubMaticRewardedAdListener( rewardedAd, getReward(), listener );
                }
                else
                    rewardedWrapper = null;
            }
            else
                rewardedWrapper = null;

            this.rewardedWrapper = rewardedWrapper;
            if (null != rewardedWrapper)
            {
                rewardedWrapper.logger = this;
                log( "Loading Rewarded ad" );
                rewardedWrapper.rewardedAd.loadAd();
            }
            else
                listener.onRewardedAdLoadFailed( createInvalidConfigError() );
        }
        else if (null != listener)
            listener.onRewardedAdLoadFailed( MaxAdapterError.INVALID_CONFIGURATION );
        else
            log( "Invalid server params to load the ad." );
    }

    /**
     * This method is called to initiate the process of showing the rewarded ad.
     *
     * @param maxAdapterResponseParameters Parameter passed in by the network to show ad as necessary.
     * @param activity                     The activity <code>Context</code> required for initializing the 3rd party network SDK.
     * @param listener                     Must be called to notify the MAX SDK of the ad-show action.
     */
    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener)
    {
        logMainThreadCall( "showRewardedAd" );

        // Copied to a local for the same reason as in showInterstitialAd.
        PubMaticRewardedAdListener rewardedWrapper = this.rewardedWrapper;
        if (null != rewardedWrapper && null != listener)
        {
            rewardedWrapper.rewardedAdapterListener = listener;
            rewardedWrapper.log( "Showing Rewarded ad" );
            rewardedWrapper.rewardedAd.show();
        }
        else if (null != listener)
            listener.onRewardedAdDisplayFailed( MaxAdapterError.INVALID_CONFIGURATION );
        else
            log( "Invalid server params to show the ad." );
    }

    /**
     * The native loader factory returns null for unusable parameters, and the load then fails with
     * error code 1001.
     */
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                             final Activity activity,
                             final MaxNativeAdAdapterListener listener)
    {
        logMainThreadCall( "loadNativeAd" );
        if (null != maxAdapterResponseParameters && null != activity && null != listener)
        {
            ALPubMaticOpenWrapNative nativeAd = ALPubMaticOpenWrapNativeAdLoaderInstantiator.INSTANCE.getInstance( activity,
                                                                                                                   maxAdapterResponseParameters,
                                                                                                                   listener,
                                                                                                                   this );
            // Kept so the native ad stays referenced while it loads; onDestroy does not clear it.
            this.nativeAd = nativeAd;
            if (null != nativeAd)
            {
                nativeAd.setLoggerListener( this );
                nativeAd.loadAd();
            }
            else
                listener.onNativeAdLoadFailed( createInvalidConfigError() );
        }
        else if (null != listener)
            listener.onNativeAdLoadFailed( MaxAdapterError.INVALID_CONFIGURATION );
        else
            log( "Invalid server params to load the ad." );
    }

    /**
     * Exposes the base class log so the wrappers can log through the adapter as their logger
     * listener.
     */
    @Override
    public void log(@NonNull final String message)
    {
        super.log( message );
    }

    @Override
    public ExecutorService getCacheExecutorService()
    {
        return getCachingExecutorService();
    }

    @Override
    public Future<Drawable> createMaxFutureDrawable(final String url, final Resources resources)
    {
        return createDrawableFuture( url, resources );
    }

    // 1001 is PubMatic's invalid request error code.
    @NonNull
    public final MaxAdapterError createInvalidConfigError()
    {
        return PubMaticParamUtils.toMaxAdapterError( new POBError( 1001, ALPubMaticOpenWrapConstants.MAX_NATIVE_REQUEST_FAILED_ERROR ) );
    }

    /**
     * API in the Activty or any UI specific call needs to be from the UI thread or as per
     * Android recommendation ran in the Main/UI thread. This logs whether the call is on the
     * main thread in Debug builds.
     */
    public final void logMainThreadCall(@NonNull String apiName)
    {
        Context context = getApplicationContext();
        if (null != context && POBUtils.isDebugBuild( context ))
        {
            String isMainThread = "Is the API " + apiName + " getting called on MainThread? Ans: " + ((Looper.getMainLooper() == Looper.myLooper()) ? "Yes" : "No");
            log( isMainThread );
        }
    }
}
