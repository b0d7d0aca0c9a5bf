/*
 * Loads one bid native campaign through MBBidNativeHandler and renders it as a banner. The
 * campaign is wrapped in MintegralNativeContent, drawn into a CASNativeView, and its clickable
 * views are registered with the handler for click tracking. Impressions report revenue derived
 * from cpm. disposeAd unregisters the views, releases the handler and clears all state, so the
 * agent is empty afterwards.
 */
package com.cleversolutions.adapters.mintegral

import android.view.View
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.nativead.CASNativeView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.out.OnMBMediaViewListener

internal class MintegralNativeBannerAgent(private val ids: MBridgeIds) : MediationBannerAgent(),
    NativeListener.NativeAdListener, OnMBMediaViewListener {

    override fun getVersionInfo() = "MAL_16.4.41"
    /**
     * Kept so disposeAd can detach, unregister and release it.
     */
    private var bidHandler: MBBidNativeHandler? = null
    var nativeView: CASNativeView? = null
    /**
     * Kept for creativeIdentifier and needed by unregisterView during disposal.
     */
    private var campaign: Campaign? = null
    override val creativeIdentifier get() = campaign?.id
    override fun getView(): View? = nativeView

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val properties = MBBidNativeHandler.getNativeProperties(ids.placementId, ids.unitId)
        // Asks for a single campaign, since only the first one is ever rendered.
        properties["ad_num"] = 1
        // Video is supported only for banners taller than 120
        properties["videoSupport"] = size.height > 120
        val bidHandler = MBBidNativeHandler(properties, context.applicationContext)
        bidHandler.setAdListener(this)
        bidHandler.bidLoad(ids.bidToken)
        this.bidHandler = bidHandler
    }

    override fun onAdLoaded(campaigns: MutableList<Campaign>?, template: Int) {
        // A null or empty list fails the load with code 3; otherwise only campaigns[0] is used.
        if (campaigns.isNullOrEmpty()) {
            onAdFailedToLoad(3)
            return
        }
        val context = context
        val campaign = campaigns[0]
        this.campaign = campaign
        log("Additional Native info: \n drawable=${campaign.bigDrawable != null}\n url=${campaign.imageUrl}\n ratingNumber=${campaign.numberRating}")

        // Uses the same height rule as the request: a height of 250 enables video and 90 does not.
        val mediationContent = MintegralNativeContent(campaign, context, size.height > 120, this)
        val nativeView = CASNativeView(context)
        nativeView.renderAd(mediationContent, size)
        // Registers the native view's clickable views so the SDK counts clicks on them.
        bidHandler?.registerView(null, nativeView.clickableViews, campaign)
        // Set before onAdLoaded so getView already returns the rendered view.
        this.nativeView = nativeView
        onAdLoaded()
    }

    override fun onAdLoadError(message: String?) {
        val error = ErrorMapper.toBiddingError(message)
        onAdFailedToLoad(error.message, error.code)
    }

    override fun disposeAd() {
        super.disposeAd()
        // The field is nulled first so teardown runs once. unregisterView needs campaign, so
        // campaign is cleared only after it.
        bidHandler?.let {
            bidHandler = null
            it.setAdListener(null)
            nativeView?.let { view ->
                it.unregisterView(view, view.clickableViews, campaign)
            }
            it.bidRelease()
        }
        nativeView = null
        campaign = null
    }

    override fun onAdClick(campaign: Campaign?) {
        onAdClicked()
    }

    override fun onLoggingImpression(adSourceType: Int) {
        // cpm is a price per thousand impressions, so it is divided by 1000 for a single
        // impression; a cpm of 2.5 reports 0.0025.
        onAdRevenuePaid(cpm / 1000.0, 1)
    }

    override fun onAdFramesLoaded(frames: MutableList<Frame>?) {}
    override fun onEnterFullscreen() {}
    override fun onExitFullscreen() {}
    override fun onStartRedirection(campaign: Campaign?, url: String?) {}
    override fun onFinishRedirection(campaign: Campaign?, url: String?) {}
    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {}
    /**
     * Clicks on the video media are reported the same way as other ad clicks.
     */
    override fun onVideoAdClicked(campaign: Campaign?) {
        onAdClicked()
    }

    override fun onVideoStart() {}

}
