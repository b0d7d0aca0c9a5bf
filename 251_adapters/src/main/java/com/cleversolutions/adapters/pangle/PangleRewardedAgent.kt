/*
 * Loads and shows one rewarded video ad, in the same way as the interstitial agent. requestAd asks
 * for a single ad, with the orientation taken from the current activity. On load the ad is stored,
 * its download bar is hidden and this agent becomes its interaction listener. Show, click, close
 * and complete events map to base callbacks, and a playback error becomes a show failure. There is
 * no isAdCached or disposeAd override, so rewardAd stays set after a load.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cleversolutions.ads.mediation.MediationAgent

class PangleRewardedAgent constructor(private val unitId: String, private val bidResponse: String?)
    : MediationAgent(), TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private var rewardAd: TTRewardVideoAd? = null

    override fun getVersionInfo() = TTAdSdk.getAdManager().sdkVersion

    override fun requestAd() {
        val activity = findActivity()
        // Landscape activity (2) requests a horizontal ad, otherwise vertical
        val builder = AdSlot.Builder()
                .setCodeId(unitId)
                .setAdCount(1)
                .setOrientation(if (activity.resources.configuration.orientation == 2) 2 else 1)
                .withBid(bidResponse)
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(builder.build(), this)
    }

    override fun showAd() {
        // Throws before the first onRewardVideoAdLoad, because rewardAd is still null then.
        rewardAd!!.showRewardVideoAd(findActivity())
    }

    override fun onError(code: Int, message: String?) {
        // Code -16 is retried after a 5 second delay
        onAdFailedToLoad("$message Code: $code",
                if (code == -16) 5f else -1f)
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        rewardAd = ad
        ad.apply {
            // The download bar is hidden before onAdLoaded, so every shown ad has it turned off.
            setShowDownLoadBar(false)
            setRewardAdInteractionListener(this@PangleRewardedAgent)
        }
        onAdLoaded()
    }

    override fun onRewardVideoCached() {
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

    override fun onVideoError() {
        // A playback error is reported through showFailed, not as a load failure.
        showFailed("Video error")
    }

    /**
     * The reward check result is ignored; the only completion signal is onVideoComplete.
     */
    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMessage: String?) {
    }

    /**
     * Skipping raises no callback, so a skipped video never reaches onAdCompleted.
     */
    override fun onSkippedVideo() {
    }
}
