/*
 * Connects MAX mediation to the Blueseasx ad SDK for interstitial, rewarded and ad-view formats.
 * initialize starts the SDK once per process and caches the outcome in static state that every
 * instance shares. Each load method checks that the SDK is initialized, pushes consent flags and
 * creates a fresh inner listener that turns Blueseasx callbacks into MAX listener calls. Loaded
 * full-screen ads arrive through those listeners, which store them in instance fields that the
 * show methods read later. A show therefore relies on a successful load on the same adapter
 * instance.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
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
import com.blueseasx.sdk.AdError;
import com.blueseasx.sdk.AdListener;
import com.blueseasx.sdk.AdLoadCallback;
import com.blueseasx.sdk.BSXAdView;
import com.blueseasx.sdk.BSXAdViewListener;
import com.blueseasx.sdk.BlueseasxSDK;
import com.blueseasx.sdk.Consent;
import com.blueseasx.sdk.InterstitialAd;
import com.blueseasx.sdk.MediationInfo;
import com.blueseasx.sdk.RewardAdListener;
import com.blueseasx.sdk.RewardVideoAd;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class BSXAdsMediationCustomAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter
{
    /**
     * Static, so one flag covers all adapter instances; compareAndSet in initialize lets exactly
     * one caller start SDK initialization, and nothing resets it.
     */
    private final static AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Last known initialization state, shared across instances; later initialize calls report it
     * as-is, so they see INITIALIZING while the first SDK init is still pending.
     */
    private static MaxAdapter.InitializationStatus status;

    /**
     * Built once from the AppLovin SDK version and this adapter's version name, then attached to
     * every interstitial, rewarded and ad-view request.
     */
    private static final MediationInfo MEDIATION_INFO = new MediationInfo( "max_custom", AppLovinSdk.VERSION, BuildConfig.VERSION_NAME );

    /**
     * Assigned only in InterstitialAdListener.onAdLoaded, not in loadInterstitialAd;
     * showInterstitialAd reads it.
     */
    private InterstitialAd             interstitialAd;
    /**
     * Assigned only in RewardedAdListener.onAdLoaded; showRewardedAd reads it.
     */
    private RewardVideoAd              rewardedAd;
    /**
     * Kept so the listener that received the load result is the one attached at show time to
     * receive display, click and close events.
     */
    private InterstitialAdListener     interstitialAdListener;
    /**
     * Same role as interstitialAdListener for rewarded ads; it also carries the per-load reward
     * flag.
     */
    private RewardedAdListener         rewardedAdListener;
    private BSXAdView                  adView;
    private AdViewListener             adViewListener;

    public BSXAdsMediationCustomAdapter(AppLovinSdk sdk)
    {
        super( sdk );
    }

    /**
     * Only the default branch exists, so every Blueseasx code passes through unchanged under the
     * UNSPECIFIED category with the SDK's message; for example, SDK code 5 becomes mediated code
     * 5.
     */
    private static MaxAdapterError toMaxError(final AdError bsxAdsError)
    {
        final int mediationErrorCode;
        switch ( bsxAdsError.getCode() )
        {
            default:
                mediationErrorCode = bsxAdsError.getCode();
                break;
        }

        return new MaxAdapterError( MaxAdapterError.UNSPECIFIED, mediationErrorCode, bsxAdsError.getMessage() );
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, @Nullable final Activity activity, final MaxAdapter.OnCompletionListener onCompletionListener)
    {
        // Atomic false-to-true flip: even with concurrent calls, only one sees true and runs SDK
        // init, and a failed init is not attempted again.
        final boolean initializedNow = initialized.compareAndSet( false, true );

        if ( initializedNow )
        {
            // Set before init starts, so callers taking the else branch meanwhile get INITIALIZING
            // instead of null.
            status = MaxAdapter.InitializationStatus.INITIALIZING;

            final Bundle serverParameters = parameters.getServerParameters();
            // A missing "app_id" key yields null from getString, and that null is passed straight
            // to init.
            final String appID = serverParameters.getString( "app_id" );

            log( "Initializing Blueseasx Ads SDK with app id: " + appID + "..." );

            // Uses the application context; the completion listener is called from whichever of
            // the two callbacks below the SDK invokes, not directly by this method.
            BlueseasxSDK.init( getApplicationContext(), appID, new BlueseasxSDK.OnInitListener()
            {
                @Override
                public void onInitialized()
                {
                    log( "Blueseasx Ads SDK initialized" );

                    status = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;

                    onCompletionListener.onCompletion( status, null );
                }

                @Override
                public void onInitFailed(int errorCode, String errorMessage)
                {
                    log( "Blueseasx Ads SDK failed to initialize" );

                    status = MaxAdapter.InitializationStatus.INITIALIZED_FAILURE;

                    // The SDK's message is forwarded to MAX, but errorCode is only available here
                    // and is not passed on.
                    onCompletionListener.onCompletion( status, errorMessage );
                }
            } );
        }
        else
        {
            // Later callers get the cached status immediately with a null message, even when the
            // first init failed with one.
            onCompletionListener.onCompletion( status, null );
        }
    }

    @Override
    public String getSdkVersion()
    {
        return BlueseasxSDK.getVersionName();
    }

    @Override
    public String getAdapterVersion()
    {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void onDestroy()
    {
        // The full-screen ads are destroyed and cleared; the ad view and its listener are only
        // dereferenced.
        log( "Blueseasx Destroy called for adapter " + this );

        if ( interstitialAd != null )
        {
            interstitialAd.destroy();
            interstitialAd = null;
            interstitialAdListener = null;
        }
        if ( rewardedAd != null )
        {
            rewardedAd.destroy();
            rewardedAd = null;
            rewardedAdListener = null;
        }
        adView = null;
        adViewListener = null;
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        log( "Blueseasx Loading interstitial ad for placement id: " + placementId + "..." );

        // Checks the SDK's own state rather than the cached status, so loads fail with
        // NOT_INITIALIZED until the SDK reports it is ready.
        if ( !BlueseasxSDK.isInitialized() )
        {
            log( "Blueseasx Ads SDK not successfully initialized: failing interstitial ad load for placement id: " + placementId );
            listener.onInterstitialAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        // Consent goes to the SDK before each request, so every load carries the flags from its
        // own parameters.
        updateUserConsent( parameters );

        // A new listener per load replaces the previous one; show attaches whatever this field
        // holds, so show events go to the listener from the latest load.
        interstitialAdListener = new InterstitialAdListener( placementId, listener );
        BlueseasxSDK.loadInterstitialAd( placementId, MEDIATION_INFO, interstitialAdListener );
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        log( "Blueseasx Showing interstitial ad for placement id: " + placementId + "..." );

        // Depends on interstitialAd having been set by an earlier load callback; an expired ad is
        // reported as AD_DISPLAY_FAILED with the AD_EXPIRED code and message, and nothing is
        // shown.
        if ( interstitialAd.isExpired() )
        {
            log( "Blueseasx Unable to show interstitial ad for placement id: " + placementId + " - ad expired" );
            listener.onInterstitialAdDisplayFailed( new MaxAdapterError( MaxAdapterError.AD_DISPLAY_FAILED, MaxAdapterError.AD_EXPIRED.getCode(), MaxAdapterError.AD_EXPIRED.getMessage() ) );
        }
        else
        {
            // The listener must be attached before show so display, click and close events reach
            // MAX.
            interstitialAd.setAdListener( interstitialAdListener );
            interstitialAd.show( activity );
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity, final MaxRewardedAdapterListener listener)
    {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        log( "Loading rewarded ad for placement id: " + placementId + "..." );

        if ( !BlueseasxSDK.isInitialized() )
        {
            log( "Blueseasx Ads SDK not successfully initialized: failing rewarded ad load for placement id: " + placementId );
            listener.onRewardedAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        updateUserConsent( parameters );

        // A new listener per load also starts a new hasGrantedReward flag at false.
        rewardedAdListener = new RewardedAdListener( placementId, listener );
        BlueseasxSDK.loadRewordVideoAd( placementId, MEDIATION_INFO, rewardedAdListener );
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity, final MaxRewardedAdapterListener listener)
    {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        log( "Blueseasx Showing rewarded ad for placement id: " + placementId + "..." );

        // Depends on rewardedAd having been set by an earlier load callback; an expiry is reported
        // the same way as for interstitials.
        if ( rewardedAd.isExpired() )
        {
            log( "Blueseasx Unable to show rewarded ad for placement id: " + placementId + " - ad expired" );
            listener.onRewardedAdDisplayFailed( new MaxAdapterError( MaxAdapterError.AD_DISPLAY_FAILED, MaxAdapterError.AD_EXPIRED.getCode(), MaxAdapterError.AD_EXPIRED.getMessage() ) );
        }
        else
        {
            // Applies the reward settings from the parameters before showing, because onAdClosed
            // takes the amount to grant from getReward.
            configureReward( parameters );

            rewardedAd.setAdListener( rewardedAdListener );
            rewardedAd.show( activity );
        }
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat maxAdFormat, final Activity activity, final MaxAdViewAdapterListener listener)
    {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        log( "Loading adview for placement id: " + placementId + "..." );

        if ( !BlueseasxSDK.isInitialized() )
        {
            log( "Blueseasx Ads SDK not successfully initialized: failing adview load for placement id: " + placementId );
            listener.onAdViewAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        updateUserConsent( parameters );

        // A new view is built on the given activity for every load and replaces the previous one
        // in the field.
        adView = new BSXAdView( activity, placementId );
        // The listener keeps this exact view, so onAdLoaded hands MAX the same instance that
        // loaded.
        adViewListener = new AdViewListener( adView, placementId, listener );
        adView.setAdViewListener( adViewListener );
        // Set before loadAd so the request includes the mediation info.
        adView.setMediationInfo( MEDIATION_INFO );
        adView.loadAd();
    }

    /**
     * A null flag means MAX has no value, so that consent type is left untouched in the SDK. CCPA
     * is inverted: isDoNotSell true sends consent false, and false sends true.
     */
    private void updateUserConsent(final MaxAdapterParameters parameters)
    {
        final Context context = getApplicationContext();

        // Update GDPR consent if set
        final Boolean hasUserConsent = parameters.hasUserConsent();
        if ( hasUserConsent != null )
        {
            BlueseasxSDK.setUserConsent( context, Consent.GDPR, hasUserConsent );
        }

        // Update CCPA consent if set
        final Boolean isDoNotSell = parameters.isDoNotSell();
        if ( isDoNotSell != null )
        {
            BlueseasxSDK.setUserConsent( context, Consent.CCPA, !isDoNotSell );
        }
    }

    /**
     * Forwards ad-view events to MAX; unlike the full-screen listeners, its display failures also
     * go through toMaxError and so get the UNSPECIFIED category.
     */
    private class AdViewListener implements BSXAdViewListener
    {
        private final BSXAdView                adView;
        private final String                   placementId;
        private final MaxAdViewAdapterListener listener;

        private AdViewListener(final BSXAdView adView, final String placementId, MaxAdViewAdapterListener listener)
        {
            this.adView = adView;
            this.placementId = placementId;
            this.listener = listener;
        }

        @Override
        public void onAdLoadError(AdError adError)
        {
            final MaxAdapterError adapterError = toMaxError( adError );
            log( "Blueseasx banner ad (" + placementId + ") failed to load with error: " + adapterError );
            listener.onAdViewAdLoadFailed( adapterError );
        }

        @Override
        public void onAdLoaded()
        {
            log( "Blueseasx banner ad loaded for placement id: " + placementId );
            // Passes the view created in loadAdViewAd, which MAX then displays.
            listener.onAdViewAdLoaded( adView );
        }

        @Override
        public void onAdDisplayFailed(AdError adError)
        {
            final MaxAdapterError adapterError = toMaxError( adError );
            log( "Blueseasx banner ad (" + placementId + ") failed to show with error: " + adapterError );
            listener.onAdViewAdDisplayFailed( adapterError );
        }

        @Override
        public void onAdDisplayed()
        {
            log( "Blueseasx banner ad displayed recorded for placement id: " + placementId );
            listener.onAdViewAdDisplayed();
        }

        @Override
        public void onAdClicked()
        {
            log( "Blueseasx banner ad click recorded for placement id: " + placementId );
            listener.onAdViewAdClicked();
        }
    }

    /**
     * One instance serves both as the load callback and, after setAdListener in
     * showInterstitialAd, as the event listener for the shown ad.
     */
    private class InterstitialAdListener implements AdLoadCallback<InterstitialAd>, AdListener
    {
        private final String                        placementId;
        private final MaxInterstitialAdapterListener listener;

        private InterstitialAdListener(final String placementId, final MaxInterstitialAdapterListener listener)
        {
            this.placementId = placementId;
            this.listener = listener;
        }

        @Override
        public void onAdLoadError(@NonNull AdError adError)
        {
            MaxAdapterError maxError = toMaxError( adError );
            log( "Blueseasx Interstitial ad (" + placementId + ") failed to load with error: " + maxError );
            listener.onInterstitialAdLoadFailed( maxError );
        }


        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad)
        {
            log( "Blueseasx Interstitial ad loaded for placement id: " + placementId );

            // Writes the outer field, which makes the ad available to showInterstitialAd and to
            // onDestroy.
            interstitialAd = ad;
            listener.onInterstitialAdLoaded();
        }

        @Override
        public void onAdClosed()
        {
            log( "Blueseasx Interstitial ad hidden for placement id: " + placementId );
            listener.onInterstitialAdHidden();
        }

        /**
         * Only logged; MAX's displayed event comes from onAdDisplayed.
         */
        @Override
        public void onAdOpened()
        {
            log( "Blueseasx Interstitial ad opened for placement id: " + placementId );
        }

        @Override
        public void onAdDisplayed()
        {
            log( "Blueseasx Interstitial ad displayed recorded for placement id: " + placementId );
            listener.onInterstitialAdDisplayed();
        }

        @Override
        public void onAdDisplayFailed(AdError adError)
        {
            // Display failures use the AD_DISPLAY_FAILED category and keep the SDK code and
            // message, unlike toMaxError's UNSPECIFIED.
            MaxAdapterError maxError = new MaxAdapterError( MaxAdapterError.AD_DISPLAY_FAILED, adError.getCode(), adError.getMessage() );
            log( "Blueseasx Interstitial ad (" + placementId + ") failed to show with error: " + maxError );
            listener.onInterstitialAdDisplayFailed( maxError );
        }

        @Override
        public void onAdClicked()
        {
            log( "Blueseasx Interstitial ad click recorded for placement id: " + placementId );
            listener.onInterstitialAdClicked();
        }
    }

    /**
     * Like InterstitialAdListener it handles both the load result and show events, and it also
     * tracks whether the SDK reported a reward for this load.
     */
    private class RewardedAdListener implements AdLoadCallback<RewardVideoAd>, RewardAdListener
    {
        private final String                     placementId;
        private final MaxRewardedAdapterListener listener;
        /**
         * Starts false and is set only by onAdRewarded; since each load makes a new listener, one
         * load's reward cannot carry into the next.
         */
        private       boolean                    hasGrantedReward;

        private RewardedAdListener(final String placementId, final MaxRewardedAdapterListener listener)
        {
            this.placementId = placementId;
            this.listener = listener;
        }

        @Override
        public void onAdLoadError(@NonNull AdError adError)
        {
            MaxAdapterError maxError = toMaxError( adError );
            log( "Blueseasx Rewarded ad (" + placementId + ") failed to load with error: " + maxError );
            listener.onRewardedAdLoadFailed( maxError );
        }


        @Override
        public void onAdLoaded(@NonNull RewardVideoAd ad)
        {
            log( "Blueseasx Rewarded ad loaded for placement id: " + placementId );

            // Writes the outer field that showRewardedAd and onDestroy read.
            rewardedAd = ad;
            listener.onRewardedAdLoaded();
        }

        @Override
        public void onAdOpened()
        {
            log( "Blueseasx Rewarded ad opened for placement id: " + placementId );
        }


        @Override
        public void onAdDisplayed()
        {
            log( "Blueseasx Rewarded ad displayed recorded for placement id: " + placementId );
            listener.onRewardedAdDisplayed();
        }

        @Override
        public void onAdDisplayFailed(AdError adError)
        {
            MaxAdapterError maxError = new MaxAdapterError( MaxAdapterError.AD_DISPLAY_FAILED, adError.getCode(), adError.getMessage() );
            log( "Blueseasx Rewarded ad (" + placementId + ") failed to show with error: " + maxError );
            listener.onRewardedAdDisplayFailed( maxError );
        }

        @Override
        public void onAdClicked()
        {
            log( "Blueseasx Rewarded ad click recorded for placement id: " + placementId );
            listener.onRewardedAdClicked();
        }

        @Override
        public void onAdRewarded()
        {
            log( "Blueseasx User earned reward for placement id: " + placementId );
            // Only records the reward; it is delivered in onAdClosed, so MAX receives
            // onUserRewarded before onRewardedAdHidden.
            hasGrantedReward = true;
        }

        @Override
        public void onAdClosed()
        {
            // Grants the reward if the SDK reported one or the base-class setting says always
            // reward. For example, if the user closes early without onAdRewarded, hasGrantedReward
            // is false and a reward is granted only when shouldAlwaysRewardUser returns true.
            if ( hasGrantedReward || shouldAlwaysRewardUser() )
            {
                final MaxReward reward = getReward();

                log( "Blueseasx Rewarded user with reward: " + reward );
                listener.onUserRewarded( reward );
            }

            log( "Blueseasx Rewarded ad hidden for placement id: " + placementId );
            // Sent on every close, whether or not a reward was granted.
            listener.onRewardedAdHidden();
        }
    }
}
