/*
 * Shows a bid interstitial through MBBidNewInterstitialHandler. The handler is created and loaded
 * from the bid token on the main thread. The ad counts as loaded only when resources finish
 * loading, not when the campaign arrives. showAd runs only when the handler reports isBidReady.
 * The remaining SDK callbacks map to shown, closed, clicked and show-failure events, and disposeAd
 * detaches the listener and drops the handler.
 */
package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.mediation.MediationAgent
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class MintegralInterstitialAgent(private val ids: MBridgeIds) : MediationAgent(),
    NewInterstitialListener {

    override fun getVersionInfo() = "MAL_16.4.41"
    /**
     * Null until onRequestMainThread runs and again after disposeAd; isAdCached and showAd depend
     * on it.
     */
    private var handler: MBBidNewInterstitialHandler? = null
    override val creativeIdentifier get() = handler?.requestId

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val handler = MBBidNewInterstitialHandler(context, ids.placementId, ids.unitId)
        handler.setInterstitialVideoListener(this)
        // When the ad settings mute sounds, video mute is requested before loading begins.
        if (adSettings.mutedAdSounds) handler.playVideoMute(1)
        handler.loadFromBid(ids.bidToken)
        this.handler = handler
    }

    override fun isAdCached(): Boolean {
        // Returns false after disposeAd nulls the handler, even if the base state still says
        // cached.
        return super.isAdCached() && handler != null
    }

    override fun showAd() {
        val handler = handler
        // Checks both that the handler exists and that the bid is ready; otherwise the show fails
        // with "Ad not ready".
        if (handler != null && handler.isBidReady) {
            handler.showFromBid()
        } else {
            showFailed("Ad not ready")
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        // Detaching the listener keeps late SDK callbacks from reaching a disposed agent.
        handler?.setInterstitialVideoListener(null)
        handler = null
    }

    /**
     * Campaign success is ignored; onResourceLoadSuccess reports the load once the resources are
     * ready.
     */
    override fun onLoadCampaignSuccess(identity: MBridgeIds?) {}
    override fun onResourceLoadSuccess(identity: MBridgeIds?) {
        onAdLoaded()
    }

    override fun onResourceLoadFail(identity: MBridgeIds?, s: String?) {
        val error = ErrorMapper.toBiddingError(s)
        onAdFailedToLoad(error.message, error.code)
    }

    override fun onAdShow(identity: MBridgeIds?) {
        onAdShown()
    }

    override fun onAdClose(identity: MBridgeIds?, rewardInfo: RewardInfo?) {
        onAdClosed()
    }

    override fun onShowFail(identity: MBridgeIds?, s: String?) {
        // A null message is reported as "Internal".
        showFailed(s ?: "Internal")
    }

    override fun onAdClicked(identity: MBridgeIds?) {
        onAdClicked()
    }

    /**
     * These callbacks carry no event the mediation layer tracks here.
     */
    override fun onVideoComplete(identity: MBridgeIds?) {}
    override fun onAdCloseWithNIReward(identity: MBridgeIds?, rewardInfo: RewardInfo?) {}
    override fun onEndcardShow(identity: MBridgeIds?) {}

}
