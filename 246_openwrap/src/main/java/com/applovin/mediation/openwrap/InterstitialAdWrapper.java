/*
 * Relays a PubMatic interstitial's callbacks to the MAX interstitial listener, turning SDK errors
 * into MAX errors through PubMaticMapper. The adapter builds it around a POBInterstitial, which it
 * registers itself on at once, then sets the logger and may swap the MAX listener when the ad is
 * shown. Logging goes through an optional logger that the adapter sets after construction and
 * clears on destroy.
 */
package com.applovin.mediation.openwrap;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;

public class InterstitialAdWrapper extends POBInterstitial.POBInterstitialListener {

    /**
     * The ad is fixed for the wrapper's life, while listener stays mutable because
     * showInterstitialAd replaces it.
     */
    public final POBInterstitial interstitial;
    public ALPubMaticOpenWrapLoggerListener logger;
    public MaxInterstitialAdapterListener listener;
    public static int instanceCounter = 0;

    public InterstitialAdWrapper(POBInterstitial memoryReference, MaxInterstitialAdapterListener listener) {
        this.listener = listener;
        this.interstitial = memoryReference;
        // Registering in the constructor ensures callbacks reach this wrapper from the first
        // loadAd on.
        interstitial.setListener(this);
    }

    @Override
    public void onAdReceived(POBInterstitial pobInterstitial) {
        // Interstitial ad received.
        logToListener("Interstitial ad received");

        // Notify MAX of successful load.
        listener.onInterstitialAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(POBInterstitial pobInterstitial, POBError pobError) {
        // The log keeps the SDK error text, and toMaxError keeps its code and message in the MAX
        // error.
        logToListener("Interstitial ad failed to load with error: " + pobError.toString());

        // Notify MAX of load failure.
        MaxAdapterError maxError = PubMaticMapper.toMaxError(pobError);
        listener.onInterstitialAdLoadFailed(maxError);
    }

    @Override
    public void onAdFailedToShow(POBInterstitial pobInterstitial, POBError pobError) {
        logToListener("Interstitial ad failed to show with error: " + pobError.toString());

        // Notify MAX of display failure.
        MaxAdapterError maxError = PubMaticMapper.toMaxError(pobError);
        // Show failures map through the same table as load failures, but go to the display-failed
        // callback.
        listener.onInterstitialAdDisplayFailed(maxError);
    }

    @Override
    public void onAdOpened(POBInterstitial pobInterstitial) {
        logToListener("Interstitial ad opened");

        // Notify MAX that the ad is displayed.
        listener.onInterstitialAdDisplayed();
    }

    @Override
    public void onAdClosed(POBInterstitial pobInterstitial) {
        logToListener("Interstitial ad closed");

        // Notify MAX that the ad is hidden.
        listener.onInterstitialAdHidden();
    }

    @Override
    public void onAdClicked(POBInterstitial pobInterstitial) {
        logToListener("Interstitial ad clicked");

        // Notify MAX of this ad click.
        listener.onInterstitialAdClicked();
    }

    /**
     * Impressions are not forwarded; MAX learns of display from onAdOpened.
     */
    @Override
    public void onAdImpression(POBInterstitial pobInterstitial) {
    }

    // Logging wrapper
    public final void logToListener(String str) {
        // The logger is null until the adapter sets it and again after onDestroy clears it.
        if (logger != null) {
            logger.log(str);
        }
    }
}
