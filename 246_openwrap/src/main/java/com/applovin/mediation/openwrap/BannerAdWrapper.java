package com.applovin.mediation.openwrap;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;

/**
 * Bridges POBBannerView callbacks to a MAX ad view listener. Open and close map to expand and
 * collapse, and impression maps to displayed.
 */
public class BannerAdWrapper extends POBBannerView.POBBannerViewListener {

    public final POBBannerView bannerView;
    public ALPubMaticOpenWrapLoggerListener logger;
    public static int instanceCounter = 0;
    public final MaxAdViewAdapterListener listener;

    public BannerAdWrapper(POBBannerView memoryReference, MaxAdViewAdapterListener listener) {
        this.listener = listener;
        this.bannerView = memoryReference;
        // Registering in the constructor means callbacks can arrive as soon as loadAd is called.
        bannerView.setListener(this);
        bannerView.setId(R.id.pubmatic_ad);
        // logger is still null at this point, so this message is never delivered.
        logToListener("Banner ad initialized");
    }

    @Override
    public void onAdReceived(POBBannerView bannerView) {
        logToListener("Banner ad received");

        // Notify MAX of successful load.
        listener.onAdViewAdLoaded(bannerView);
    }

    @Override
    public void onAdFailed(POBBannerView bannerView, POBError pobError) {
        logToListener("Banner ad failed to load with error: " + pobError.toString());

        // Notify MAX of load failure.
        MaxAdapterError maxError = PubMaticMapper.toMaxError(pobError);
        listener.onAdViewAdLoadFailed(maxError);
    }

    @Override
    public void onAdOpened(POBBannerView bannerView) {
        logToListener("Banner ad opened");

        // Notify MAX that the ad expanded.
        listener.onAdViewAdExpanded();
    }

    @Override
    public void onAdClicked(POBBannerView bannerView) {
        logToListener("Banner ad clicked");

        // Notify MAX of this ad click.
        listener.onAdViewAdClicked();
    }

    @Override
    public void onAdClosed(POBBannerView bannerView) {
        logToListener("Banner ad closed");

        // Notify MAX to collapse the ad back to its normal size
        listener.onAdViewAdCollapsed();
    }

    @Override
    public void onAdImpression(POBBannerView bannerView) {
        logToListener("Banner ad impression");

        // Notify MAX that the ad is visible on the screen.
        listener.onAdViewAdDisplayed();
    }

    // Logging wrapper
    public final void logToListener(String str) {
        if (logger != null) {
            logger.log(str);
        }
    }
}
