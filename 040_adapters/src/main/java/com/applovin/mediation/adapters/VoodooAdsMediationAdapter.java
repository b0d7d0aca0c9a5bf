/*
 * Connects the AppLovin MAX mediation interfaces to the Voodoo Ads SDK for interstitial, rewarded
 * and banner ads. initialize sets up the SDK at most once per process through a static flag, then
 * reports the SDK's own readiness. Each load method first pushes the current GDPR status, then
 * gets an ad instance whose callback forwards SDK events to the MAX listener. It stores that
 * instance in a field and either reports an ad that is already available or requests a new one.
 * Show methods and onDestroy read those same fields, so a load must come before a show on the same
 * adapter.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import io.voodoo.ads.sdk.VoodooAds;
import io.voodoo.ads.sdk.domain.model.VARequestError;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsBannerAd;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsCallBack;
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsFullScreenAd;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoodooAdsMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter
{
    /**
     * Static, so every adapter instance shares it; compareAndSet lets exactly one caller run SDK
     * setup, even when several initialize calls overlap.
     */
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean();

    /**
     * Replaced on each interstitial load and read later by showInterstitialAd and onDestroy.
     */
    private VoodooAdsFullScreenAd interstitialAd;
    /**
     * Replaced on each rewarded load and read later by showRewardedAd and onDestroy.
     */
    private VoodooAdsFullScreenAd rewardedAd;
    /**
     * Replaced on each banner load; the banner callback reads this field to reach the view.
     */
    private VoodooAdsBannerAd bannerAd;

    public VoodooAdsMediationAdapter(final AppLovinSdk sdk)
    {
        super( sdk );
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener)
    {
        // Only the first call in the process runs setup; later calls skip straight to the status
        // report below.
        if ( INITIALIZED.compareAndSet( false, true ) )
        {
            final boolean isGDPRApplicable = isGDPRApplicable( parameters );

            // Uppercasing with an English locale makes the mediation name independent of the
            // device locale, since some locales map letters like i differently.
            VoodooAds.initialize( activity, isGDPRApplicable, parameters.hasUserConsent(), "max".toUpperCase( Locale.ENGLISH ) );

            // SDK verbose logging follows the MAX test-mode flag.
            VoodooAds.setVerbose( parameters.isTesting() );
        }

        // Status comes from the SDK rather than the flag. A call made after setup has started but
        // before the SDK is ready reports INITIALIZING, and a later call can then report success.
        if ( VoodooAds.isInitialized() )
        {
            onCompletionListener.onCompletion( MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null );
        }
        else
        {
            onCompletionListener.onCompletion( MaxAdapter.InitializationStatus.INITIALIZING, null );
        }
    }

    @Override
    public String getSdkVersion()
    {
        return VoodooAds.getVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        return "3.2.4.1";
    }

    @Override
    public void onDestroy()
    {
        // Each held instance is invalidated by its id before the reference is cleared; the null
        // checks cover formats that were never loaded.
        if ( interstitialAd != null )
        {
            VoodooAds.invalidateAdInstance( interstitialAd.getId() );
            interstitialAd = null;
        }

        if ( rewardedAd != null )
        {
            VoodooAds.invalidateAdInstance( rewardedAd.getId() );
            rewardedAd = null;
        }

        if ( bannerAd != null )
        {
            VoodooAds.invalidateAdInstance( bannerAd.getId() );
            bannerAd = null;
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        final String zoneId = parameters.getThirdPartyAdPlacementId();
        log( "Loading interstitial for zone id: " + zoneId + "..." );
        // Consent is refreshed on every load because the values may differ from those given at
        // initialization.
        updateGDPRConsent( parameters );

        // The instance is stored before any request, so a later show and onDestroy act on this
        // same object.
        interstitialAd = VoodooAds.getInterstitialAdInstance( activity, new VoodooAdsCallBack()
        {
            @Override
            public void onRequestAdSuccess()
            {
                log( "Interstitial loaded" );
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onRequestAdFailed(final VARequestError error)
            {
                log( "Interstitial failed to load with error: " + error );
                listener.onInterstitialAdLoadFailed( toMaxError( error ) );
            }

            @Override
            public void onAdDisplayed()
            {
                log( "Interstitial displayed" );
                listener.onInterstitialAdDisplayed();
            }

            @Override
            public void onAdClicked()
            {
                log( "Interstitial clicked" );
                listener.onInterstitialAdClicked();
            }

            @Override
            public void onAdDismissed()
            {
                log( "Interstitial dismissed" );
                listener.onInterstitialAdHidden();
            }
        }, zoneId );

        // If the instance already holds a ready ad, the load succeeds at once with no network
        // request. Otherwise onRequestAdSuccess or onRequestAdFailed reports the outcome.
        if ( interstitialAd.isAdAvailable() )
        {
            log( "Interstitial ad is already available" );
            listener.onInterstitialAdLoaded();
        }
        else
        {
            interstitialAd.requestAd();
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        // Availability is checked again at show time; if no ad is ready, MAX gets AD_NOT_READY and
        // the SDK is not asked to show anything.
        if ( interstitialAd.isAdAvailable() )
        {
            log( "Showing interstitial..." );

            interstitialAd.showAd();
        }
        else
        {
            log( "Unable to show interstitial - none available..." );
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        final String zoneId = parameters.getThirdPartyAdPlacementId();
        log( "Loading rewarded ad for zone id: " + zoneId + "..." );
        updateGDPRConsent( parameters );
        rewardedAd = VoodooAds.getRewardedAdInstance( activity, new VoodooAdsCallBack()
        {
            @Override
            public void onRequestAdSuccess()
            {
                log( "Rewarded ad loaded" );
                listener.onRewardedAdLoaded();
            }

            @Override
            public void onRequestAdFailed(final VARequestError error)
            {
                log( "Rewarded ad failed to load with error: " + error );
                listener.onRewardedAdLoadFailed( toMaxError( error ) );
            }

            @Override
            public void onAdDisplayed()
            {
                log( "Rewarded ad displayed" );
                listener.onRewardedAdDisplayed();
                // Video start is reported together with display, from this single SDK event.
                listener.onRewardedAdVideoStarted();
            }

            @Override
            public void onAdClicked()
            {
                log( "Rewarded ad clicked" );
                listener.onRewardedAdClicked();
            }

            @Override
            public void onAdDismissed()
            {
                log( "Rewarded ad dismissed" );
                // Dismissal fires completion, then the reward, then hidden, in that order, so the
                // reward is granted whenever the ad is dismissed.
                listener.onRewardedAdVideoCompleted();
                listener.onUserRewarded( getReward() );
                listener.onRewardedAdHidden();
            }
        }, zoneId );

        if ( rewardedAd.isAdAvailable() )
        {
            log( "Rewarded ad is already available" );
            listener.onRewardedAdLoaded();
        }
        else
        {
            rewardedAd.requestAd();
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        if ( rewardedAd.isAdAvailable() )
        {
            log( "Showing rewarded ad..." );

            // The reward is configured before showAd, so it is already set when onAdDismissed
            // reads it through getReward.
            configureReward( parameters );
            rewardedAd.showAd();
        }
        else
        {
            log( "Unable to show rewarded ad - none available..." );
            listener.onRewardedAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener)
    {
        final String zoneId = parameters.getThirdPartyAdPlacementId();
        log( "Loading banner for zone id: " + zoneId + "..." );
        updateGDPRConsent( parameters );
        // The callback reads the bannerAd field when it fires, so this assignment must happen
        // before any result arrives.
        bannerAd = VoodooAds.getBannerAdInstance( activity, new VoodooAdsCallBack()
        {
            @Override
            public void onRequestAdSuccess()
            {
                log( "Banner loaded" );
                // On success the view is handed to MAX, display is reported at once, and showAd
                // then starts the banner; the SDK's onAdDisplayed can report display a second
                // time.
                listener.onAdViewAdLoaded( bannerAd.getBannerView() );
                listener.onAdViewAdDisplayed();
                bannerAd.showAd();
            }

            @Override
            public void onRequestAdFailed(final VARequestError error)
            {
                log( "Banner failed to load with error: " + error );
                listener.onAdViewAdLoadFailed( toMaxError( error ) );
            }

            @Override
            public void onAdDisplayed()
            {
                log( "Banner displayed" );
                listener.onAdViewAdDisplayed();
            }

            @Override
            public void onAdClicked()
            {
                log( "Banner clicked" );
                listener.onAdViewAdClicked();
            }

            @Override
            public void onAdDismissed()
            {
                log( "Banner dismissed" );
                listener.onAdViewAdHidden();
            }
        }, zoneId );

        // Banners always issue a fresh request, with no check for an ad that is already available.
        bannerAd.requestAd();
    }

    // //////////////////////////////////////////////////////
    // //////////////////     Helpers     ///////////////////
    // //////////////////////////////////////////////////////

    // //////////////////      GDPR     /////////////////////
    private void updateGDPRConsent(final MaxAdapterResponseParameters parameters)
    {
        // Sends the applicability and consent from the current request's parameters to the SDK
        // before the ad is requested.
        VoodooAds.updateGDPRStatus( isGDPRApplicable( parameters ), parameters.hasUserConsent() );
    }

    /**
     * A server parameter takes priority over the SDK setting. For example, gdpr_applies=false
     * returns false even if the consent dialog state is APPLIES. With no such key, the result is
     * true only when the state is APPLIES.
     */
    private boolean isGDPRApplicable(final MaxAdapterParameters parameters)
    {
        if ( parameters.getServerParameters().containsKey( "gdpr_applies" ) )
        {
            return parameters.getServerParameters().getBoolean( "gdpr_applies" );
        }
        else
        {
            final AppLovinSdkConfiguration.ConsentDialogState consentDialogState = getWrappingSdk().getConfiguration().getConsentDialogState();
            return consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
        }
    }

    // //////////////////////////////////////////////////////
    // //////////////     Error Mapping     /////////////////
    // //////////////////////////////////////////////////////

    private MaxAdapterError toMaxError(final VARequestError adError)
    {
        // Maps the SDK error onto a MAX error code. VA_NO_ADS becomes no-fill, three other values
        // get fixed numeric codes, and any other value becomes unspecified.
        int code;

        if ( adError == VARequestError.VA_NO_ADS )
        {
            code = MaxAdapterError.ERROR_CODE_NO_FILL;
        }
        else if ( adError == VARequestError.VA_REQUEST_ERROR )
        {
            code = -5203;
        }
        else if ( adError == VARequestError.VA_SDK_DISABLED )
        {
            code = -5209;
        }
        else if ( adError == VARequestError.VA_SDK_UNINITIALIZED )
        {
            code = -5204;
        }
        else
        {
            code = MaxAdapterError.ERROR_CODE_UNSPECIFIED;
        }

        // The SDK error's enum ordinal is passed as the third-party code, so the original error
        // can still be told apart even when it maps to the unspecified code.
        return new MaxAdapterError( code, adError.ordinal() );
    }
}
