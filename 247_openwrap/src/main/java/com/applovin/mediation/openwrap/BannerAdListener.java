package com.applovin.mediation.openwrap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;

/**
 * Bridges PubMatic banner callbacks to the MAX ad view listener for one banner view.
 */
public class BannerAdListener extends POBBannerView.POBBannerViewListener
{
    @NonNull
    public final MaxAdViewAdapterListener adListener;
    @NonNull
    public final POBBannerView bannerView;

    @Nullable
    public ALPubMaticOpenWrapLoggerListener loggerListener;

    /**
     * Explicit constructor to capture the banner ad and the listener from the MAX side.
     *
     * @param adListener Listener to capture the callback events.
     */
    public BannerAdListener(@NonNull POBBannerView bannerView, @NonNull MaxAdViewAdapterListener adListener)
    {
        this.adListener = adListener;
        this.bannerView = bannerView;

        // Registers this object as the banner's listener, so creating the wrapper is enough to
        // start receiving callbacks.
        bannerView.setListener( this );
        // Gives the banner view a fixed resource id.
        bannerView.setId( R.id.pubmatic_ad );

        logMessage( "Banner ad initialized" );
    }

    void setLoggerListener(ALPubMaticOpenWrapLoggerListener loggerListener)
    {
        this.loggerListener = loggerListener;
    }

    void pauseAutoRefresh()
    {
        bannerView.pauseAutoRefresh();
    }

    void loadAd()
    {
        bannerView.loadAd();
    }

    void destroy()
    {
        // The listener is detached before destroy so no callback reaches MAX after teardown.
        loggerListener = null;
        bannerView.setListener( null );
        bannerView.destroy();
    }

    public final void logMessage(@NonNull String message)
    {
        if (null != loggerListener)
            loggerListener.log( message );
    }

    /**
     * Callback triggered when PubMatic ad is successfully fetched and ready to be displayed.
     * <p>
     * Bridge the event to MAX SDK to notify that that the ad is loaded and ready.
     */
    @Override
    public void onAdReceived(@NonNull POBBannerView banner)
    {
        logMessage( "Banner ad received" );
        // The PubMatic banner view itself is handed to MAX as the view to display.
        adListener.onAdViewAdLoaded( banner );
    }

    /**
     * Callback triggered when PubMatic ad fails request due to no-fill or invalid configuration.
     * <p>
     * MAX SDK needs to be notified with proper error mapping.
     */
    @Override
    public void onAdFailed(@NonNull POBBannerView banner, @NonNull POBError error)
    {
        logMessage( "Banner ad failed to load with error: " + error.toString() );
        MaxAdapterError adapterError = PubMaticParamUtils.toMaxAdapterError( error );
        adListener.onAdViewAdLoadFailed( adapterError );
    }

    /**
     * Callback triggered when PubMatic ad is presented on the screen.
     */
    @Override
    public void onAdOpened(@NonNull POBBannerView banner)
    {
        logMessage( "Banner ad opened" );
        // Opening a banner maps to an expand, and closing it maps to a collapse in MAX.
        adListener.onAdViewAdExpanded();
    }

    /**
     * Callback triggered when PubMatic ad is clicked by the user.
     */
    @Override
    public void onAdClicked(@NonNull POBBannerView banner)
    {
        logMessage( "Banner ad clicked" );
        adListener.onAdViewAdClicked();
    }

    /**
     * Callback triggered when PubMatic ad is closed by the user.
     */
    @Override
    public void onAdClosed(@NonNull POBBannerView banner)
    {
        logMessage( "Banner ad closed" );
        adListener.onAdViewAdCollapsed();
    }

    /**
     * Callback triggered when PubMatic ad impression is recorded and is counted as displayed.
     */
    @Override
    public void onAdImpression(@NonNull POBBannerView banner)
    {
        logMessage( "Banner ad impression" );
        // MAX is told the ad is displayed only when PubMatic records the impression, not when it
        // is received.
        adListener.onAdViewAdDisplayed();
    }
}
