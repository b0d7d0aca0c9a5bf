/*
 * Loads and shows InMobi full-screen ads for one placement, serving both the interstitial and
 * rewarded formats, either directly or through a bidding unit. An SDK interstitial is created
 * lazily with InterstitialListener attached, then either preloaded for a bid through startBidding
 * or loaded on request. The listener maps SDK events to agent calls for load, show, click, close
 * and reward, and routes fetch results to the bidding unit. isAdReady, isAdCached and showAd all
 * depend on that instance, which disposeAd drops.
 */
package com.cleversolutions.adapters.inmobi

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.mediation.MediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk

internal class InMobiInterstitialAgent(
    private val placementId: Long, bidding: InMobiBiddingUnit?
) : MediationAgent(), InMobiBiddingUnit.BiddingAgent {

    private val listener = InterstitialListener(bidding)
    private var interstitial: InMobiInterstitial? = null

    override var creativeIdentifier: String? = null

    override fun getVersionInfo(): String
        = InMobiSdk.getVersion()

    @MainThread
    internal fun createInterstitial(activity: Activity): InMobiInterstitial {
        // The listener is bound at construction, so every callback for this ad reaches this agent.
        val ad = InMobiInterstitial(activity, placementId, listener)
        interstitial = ad
        ad.setExtras(applyCoppaSetting(this))
        return ad
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // An instance created by startBidding is reused, so load() on its preload manager finishes
        // that bid; otherwise the ad loads directly.
        val inMobiAd = interstitial ?: createInterstitial(findActivity())
        if (listener.bidding != null) {
            inMobiAd.preloadManager.load()
        } else {
            inMobiAd.load()
        }
    }

    override fun startBidding(context: Context, bidding: InMobiBiddingUnit) {
        // A context that is an Activity is used directly; any other context falls back to
        // findActivity().
        val ad = interstitial ?: createInterstitial(context as? Activity ?: findActivity())
        ad.preloadManager.preload()
    }

    override fun isShowWithoutNetwork(): Boolean
        = false

    override val isAdReady: Boolean
        get() = super.isAdReady && interstitial?.isReady() == true

    override fun isAdCached(): Boolean
        = super.isAdCached() && interstitial != null

    override fun showAd() {
        // Must be called only while an interstitial exists, as isAdCached requires; after
        // disposeAd the !! throws.
        interstitial!!.show()
    }

    override fun disposeAd() {
        super.disposeAd()
        // Only the reference is dropped, so the next request or bid creates a fresh interstitial.
        interstitial = null
    }


    private inner class InterstitialListener(
        val bidding: InMobiBiddingUnit?
    ) : InterstitialAdEventListener() {
        private val agent = this@InMobiInterstitialAgent

        fun onInterstitialLoaded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            agent.creativeIdentifier = adMetaInfo.creativeID
            agent.onAdLoaded()
        }

        fun onInterstitialLoadFailed(
            inMobiInterstitial: InMobiInterstitial,
            inMobiAdRequestStatus: InMobiAdRequestStatus
        ) {
            val error = inMobiAdRequestStatus.toBiddingError()
            agent.onAdFailedToLoad(error.message, error.code)
        }

        fun onInterstitialFetched(
            inMobiInterstitial: InMobiInterstitial,
            adMetaInfo: AdMetaInfo
        ) = bidding?.onAdLoaded(agent, adMetaInfo) ?: Unit

        override fun onAdFetchFailed(
            inMobiInterstitial: InMobiInterstitial,
            inMobiAdRequestStatus: InMobiAdRequestStatus
        ) = bidding?.onAdFailed(agent, inMobiAdRequestStatus) ?: Unit

        fun onInterstitialClicked(
            interstitial: InMobiInterstitial,
            map: MutableMap<Any, Any>
        ) = agent.onAdClicked()

        override fun onAdDisplayed(
            inMobiInterstitial: InMobiInterstitial,
            adMetaInfo: AdMetaInfo
        ) = agent.onAdShown()


        override fun onAdDisplayFailed(
            inMobiInterstitial: InMobiInterstitial
        ) = agent.showFailed("Internal")

        override fun onAdDismissed(
            inMobiInterstitial: InMobiInterstitial
        ) = agent.onAdClosed()

        override fun onRewardsUnlocked(
            interstitial: InMobiInterstitial,
            map: Map<Any, Any>
        ) = agent.onAdCompleted()

        /**
         * These overrides forward load, fetch and click events to the helpers above.
         */
        override fun onAdLoadSucceeded(
            inMobiInterstitial: InMobiInterstitial,
            adMetaInfo: AdMetaInfo
        ) = onInterstitialLoaded(inMobiInterstitial, adMetaInfo)

        override fun onAdLoadFailed(
            inMobiInterstitial: InMobiInterstitial,
            inMobiAdRequestStatus: InMobiAdRequestStatus
        ) = onInterstitialLoadFailed(inMobiInterstitial, inMobiAdRequestStatus)

        override fun onAdFetchSuccessful(
            inMobiInterstitial: InMobiInterstitial,
            adMetaInfo: AdMetaInfo
        ) = onInterstitialFetched(inMobiInterstitial, adMetaInfo)

        override fun onAdClicked(
            inMobiInterstitial: InMobiInterstitial,
            map: MutableMap<Any, Any>
        ) = onInterstitialClicked(inMobiInterstitial, map)
    }
}
