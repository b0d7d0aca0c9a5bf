/*
 * Loads and shows a Mintegral reward video from the bid token that MintegralBiddingUnit placed in
 * the shared MBridgeIds, translating the SDK's RewardVideoListener callbacks into MediationAgent
 * events. The handler is built in onRequestMainThread, checked in isAdCached and showAd, and
 * detached in disposeAd.
 */
package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.mediation.MediationAgent
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class RewardVideoAgent(
    private val ids: MBridgeIds
) : MediationAgent(), RewardVideoListener {

    private var rewardVideoHandler: MBBidRewardVideoHandler? = null

    override fun getVersionInfo(): String = "MAL_16.4.41"

    /**
     * Null until a handler has been created.
     */
    override val creativeIdentifier get() = rewardVideoHandler?.requestId

    override fun isShowWithoutNetwork(): Boolean = false

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val handler = MBBidRewardVideoHandler(
            context,
            ids.placementId,
            ids.unitId
        )
        handler.setRewardVideoListener(this)
        // Muting is applied before loadFromBid; the handler is stored only after loading starts.
        if (adSettings.mutedAdSounds) {
            handler.playVideoMute(1)
        }
        handler.loadFromBid(ids.bidToken)
        rewardVideoHandler = handler
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && rewardVideoHandler != null
    }

    override fun showAd() {
        // Shows only when a handler exists and reports isBidReady; every other case ends in
        // showFailed.
        rewardVideoHandler?.let { if (it.isBidReady) {
            it.showFromBid()
            return
        }}
        showFailed("Ad not ready")
    }

    override fun disposeAd() {
        super.disposeAd()
        rewardVideoHandler?.setRewardVideoListener(null)
        rewardVideoHandler = null
    }

    override fun onLoadSuccess(p0: MBridgeIds?) {
    }

    override fun onVideoLoadSuccess(p0: MBridgeIds?) {
        onAdLoaded()
    }

    override fun onVideoLoadFail(p0: MBridgeIds?, p1: String?) {
        // Failure text is mapped through ErrorMapper, so a null text becomes code 3 "No Fill".
        val error = ErrorMapper.toBiddingError(p1)
        onAdFailedToLoad(error.message, error.code)
    }

    override fun onAdShow(p0: MBridgeIds?) {
        onAdShown()
    }

    override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo) {
        // Completion is reported before the close event, and only when the view counted as
        // complete; onVideoComplete does nothing.
        if (p1.isCompleteView) {
            onAdCompleted()
        }
        onAdClosed()
    }

    override fun onShowFail(p0: MBridgeIds?, p1: String?) {
        showFailed(p1 ?: "Internal")
    }

    override fun onVideoAdClicked(p0: MBridgeIds?) {
        onAdClicked()
    }

    override fun onVideoComplete(p0: MBridgeIds?) {
    }

    override fun onEndcardShow(p0: MBridgeIds?) {
    }
}
