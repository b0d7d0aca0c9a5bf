/*
 * Loads and shows one full-screen video ad. requestAd uses the current activity to pick the
 * orientation and to create the loader. onFullScreenVideoAdLoad stores the ad, attaches this agent
 * as its interaction listener and reports the load. Show, click, close and complete events are
 * then forwarded to the matching base callbacks. isAdCached also requires a stored ad, and
 * disposeAd clears it, so showAd depends on a prior successful load.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cleversolutions.ads.mediation.MediationAgent

class PangleInterstitialAgent constructor(private val unitId: String, private val bidResponse: String?)
    : MediationAgent(), TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private var fullScreenAd: TTFullScreenVideoAd? = null

    override fun getVersionInfo() = TTAdSdk.getAdManager().sdkVersion

    override fun requestAd() {
        val activity = findActivity()
        // Landscape activity (2) requests a horizontal ad, otherwise vertical
        val builder = AdSlot.Builder()
                .setCodeId(unitId)
                .setOrientation(if (activity.resources.configuration.orientation == 2) 2 else 1)
                .withBid(bidResponse)
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(builder.build(), this)
    }

    /**
     * Both must hold, so after disposeAd this is false even when the base check alone would pass.
     */
    override fun isAdCached(): Boolean = super.isAdCached() && (fullScreenAd != null)

    override fun showAd() {
        // Throws if no ad has loaded or the ad was disposed, because fullScreenAd is then null.
        fullScreenAd!!.showFullScreenVideoAd(findActivity())
    }

    override fun disposeAd() {
        super.disposeAd()
        fullScreenAd = null
    }

    override fun onError(code: Int, message: String?) {
        // Code -16 is retried after a 5 second delay
        onAdFailedToLoad("$message Code: $code",
                if (code == -16) 5f else -1f)
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        fullScreenAd = ad
        // Attaching the listener here routes every show-time event of this ad to the overrides
        // below.
        ad.setFullScreenVideoAdInteractionListener(this)
        onAdLoaded()
    }

    /**
     * The load was already reported when the ad arrived, so the cached event adds nothing.
     */
    override fun onFullScreenVideoCached() {
    }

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
        onAdCompleted()
    }

    /**
     * A skip raises no callback, so onAdCompleted fires only for a finished video.
     */
    override fun onSkippedVideo() {
    }
}
