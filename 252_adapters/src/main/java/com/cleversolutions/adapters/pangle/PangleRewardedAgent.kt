/*
 * Loads and shows one rewarded video ad. requestAd loads through the current activity, and
 * onRewardVideoAdLoad stores the ad and reports loaded. showAd attaches this agent as listener and
 * shows it, after which show, click and close are forwarded. A playback error becomes a show
 * failure, and completion is reported only when the SDK verifies the reward.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cleversolutions.ads.mediation.MediationAgent

class PangleRewardedAgent(
    private val unitId: String,
    private val bidResponse: String?
) : MediationAgent(),
    TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Set by the load callback; showAd needs it non-null.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null

    override val creativeIdentifier: String get() = unitId

    override fun getVersionInfo(): String {
        return TTAdSdk.getAdManager().sdkVersion
    }

    override fun requestAd() {
        val activity = findActivity()
        val builder = AdSlot.Builder()
            .setCodeId(unitId)
            .setAdCount(1)
            .setImageAcceptedSize(1080, 1920)
            .withBid(bidResponse)
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadRewardVideoAd(builder.build(), this)
    }

    override fun showAd() {
        // The !! throws if showAd runs before a successful load.
        rewardVideoAd!!.apply {
            setRewardAdInteractionListener(this@PangleRewardedAgent)
            showRewardVideoAd(this@PangleRewardedAgent.findActivity())
        }
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        reportError(this, errorCode, errorMsg)
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        rewardVideoAd = ad
        onAdLoaded()
    }

    override fun onRewardVideoCached() {}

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

    override fun onVideoError() {
        // A playback error is reported as a show failure with fixed text, not as a load failure.
        showFailed("Video error")
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        // Only the verify flag matters; reward amount, name and error values are ignored, and a
        // false flag reports nothing.
        if (rewardVerify) {
            onAdCompleted()
        }
    }

    override fun onSkippedVideo() {}

}
