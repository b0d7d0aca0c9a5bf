/*
 * Loads and shows one full-screen video ad. requestAd loads through the current activity,
 * onFullScreenVideoAdLoad stores the ad and reports loaded, and showAd attaches this agent as
 * interaction listener before showing. Show, click and close callbacks are then forwarded to the
 * framework, and load errors go through reportError.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cleversolutions.ads.mediation.MediationAgent

class PangleInterstitialAgent(
    private val unitId: String,
    private val bidResponse: String?
) : MediationAgent(),
    TTAdNative.FullScreenVideoAdListener,
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Set by the load callback and cleared by disposeAd; showAd needs it non-null.
     */
    private var fullScreenAd: TTFullScreenVideoAd? = null

    override val creativeIdentifier: String get() = unitId

    override fun getVersionInfo(): String {
        return TTAdSdk.getAdManager().sdkVersion
    }

    override fun requestAd() {
        // Full-screen loads use the activity, unlike the banner agent, which uses the context.
        val activity = findActivity()
        val builder = AdSlot.Builder()
            .setCodeId(unitId)
            .setImageAcceptedSize(1080, 1920)
            .setAdCount(1)
            .withBid(bidResponse)
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadFullScreenVideoAd(builder.build(), this)
    }

    override fun isAdCached(): Boolean {
        // Cached only when the base state agrees and an ad object is actually stored.
        return super.isAdCached() && fullScreenAd != null
    }

    override fun showAd() {
        // The !! throws if showAd runs before a load or after disposal, so callers must check
        // isAdCached first.
        fullScreenAd!!.apply {
            // The listener is attached only at show time, so interaction callbacks start after
            // this point.
            setFullScreenVideoAdInteractionListener(this@PangleInterstitialAgent)
            showFullScreenVideoAd(this@PangleInterstitialAgent.findActivity())
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        fullScreenAd = null
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        // Load errors use the shared code mapping.
        reportError(this, errorCode, errorMsg)
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        fullScreenAd = ad
        onAdLoaded()
    }

    override fun onFullScreenVideoCached() {}

    override fun onAdShow() {
        onAdShown()
    }

    override fun onAdVideoBarClick() {
        onAdClicked()
    }

    override fun onAdClose() {
        onAdClosed()
    }

    override fun onVideoComplete() {

    }

    override fun onSkippedVideo() {

    }

}
