package com.applovin.mediation.openwrap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;

/**
 * Bridges PubMatic interstitial callbacks to MAX. The MAX listener can be swapped before show, so
 * the field is not final.
 */
public class InterstitialAdListener extends POBInterstitial.POBInterstitialListener
{
    @NonNull
    public final POBInterstitial interstitial;
    @NonNull
    public MaxInterstitialAdapterListener adListener;
    @Nullable
    public ALPubMaticOpenWrapLoggerListener loggerListener;

    /**
     * Explicit constructor to capture the Interstitial ad and the listener from the MAX side.
     *
     * @param adListener Listener to capture the callback events.
     */
    public InterstitialAdListener(@NonNull POBInterstitial interstitial, @NonNull MaxInterstitialAdapterListener adListener)
    {
        this.adListener = adListener;
        this.interstitial = interstitial;
        // Registers for callbacks at once, so load results go to the listener given here unless
        // setAdListener replaces it.
        interstitial.setListener( this );
    }

    void setLoggerListener(ALPubMaticOpenWrapLoggerListener loggerListener)
    {
        this.loggerListener = loggerListener;
    }

    void loadAd()
    {
        interstitial.loadAd();
    }

    void destroy()
    {
        // Detaching the listener first keeps late SDK callbacks from reaching a MAX listener after
        // destroy.
        loggerListener = null;
        interstitial.setListener( null );
        interstitial.destroy();
    }

    /**
     * Called from showInterstitialAd so that display callbacks go to the listener given at show
     * time.
     */
    void setAdListener(@NonNull MaxInterstitialAdapterListener adListener)
    {
        this.adListener = adListener;
    }

    void show()
    {
        interstitial.show();
    }

    public final void logMessage(@NonNull String message)
    {
        if (null != loggerListener)
            loggerListener.log( message );
    }

    /**
     * Left empty; display is reported from onAdOpened instead of from the impression.
     */
    @Override
    public void onAdImpression(@NonNull POBInterstitial interstitial)
    {
    }

    /**
     * Callback triggered when PubMatic ad is successfully fetched and ready to be displayed.
     * <p>
     * Bridge the event to MAX SDK to notify that that the ad is loaded and ready.
     */
    @Override
    public void onAdReceived(@NonNull POBInterstitial interstitial)
    {
        logMessage( "Interstitial ad received" );
        adListener.onInterstitialAdLoaded();
    }

    /**
     * Callback triggered when PubMatic ad fails request due to no-fill or invalid configuration.
     * <p>
     * MAX SDK needs to be notified with proper error mapping.
     */
    @Override
    public void onAdFailedToLoad(@NonNull POBInterstitial interstitial, @NonNull POBError error)
    {
        logMessage( "Interstitial ad failed to load with error: " + error.toString() );
        MaxAdapterError adapterError = PubMaticParamUtils.toMaxAdapterError( error );
        adListener.onInterstitialAdLoadFailed( adapterError );
    }

    /**
     * Callback triggered when PubMatic ad fails while showing on the screen for presentation.
     * <p>
     * MAX SDK needs to be notified with proper error mapping.
     */
    @Override
    public void onAdFailedToShow(@NonNull POBInterstitial interstitial, @NonNull POBError error)
    {
        logMessage( "Interstitial ad failed to show with error: " + error.toString() );
        MaxAdapterError adapterError = PubMaticParamUtils.toMaxAdapterError( error );
        adListener.onInterstitialAdDisplayFailed( adapterError );
    }

    /**
     * Callback triggered when PubMatic ad is presented on the screen.
     */
    @Override
    public void onAdOpened(@NonNull POBInterstitial interstitial)
    {
        logMessage( "Interstitial ad opened" );
        // Opening the interstitial is the point at which MAX is told the ad was displayed.
        adListener.onInterstitialAdDisplayed();
    }

    /**
     * Callback triggered when PubMatic ad is closed by the user.
     */
    @Override
    public void onAdClosed(@NonNull POBInterstitial interstitial)
    {
        logMessage( "Interstitial ad closed" );
        adListener.onInterstitialAdHidden();
    }

    /**
     * Callback triggered when PubMatic ad is clicked by the user.
     */
    @Override
    public void onAdClicked(@NonNull POBInterstitial interstitial)
    {
        logMessage( "Interstitial ad clicked" );
        adListener.onInterstitialAdClicked();
    }
}
