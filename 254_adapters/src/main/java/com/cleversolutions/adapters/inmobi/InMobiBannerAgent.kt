/*
 * Loads InMobi banners for one placement, either directly or through a bidding unit, and exposes
 * each banner as a view wrapped in a FrameLayout. requestAd routes to onRequestMainThread, which
 * builds the banner on first use with createBanner and then either finishes a preloaded bid or
 * starts a plain load. BannerListener turns SDK callbacks into agent events: load results go to
 * the agent, and fetch results go to the bidding unit when there is one. The banner and layout are
 * shared by these paths, and disposeAd clears both.
 */
package com.cleversolutions.adapters.inmobi

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk

internal class InMobiBannerAgent(
    private val placementId: Long, bidding: InMobiBiddingUnit?
) : MediationBannerAgent(), InMobiBiddingUnit.BiddingAgent {

    private val listener = BannerListener(bidding)
    private var banner: InMobiBanner? = null

    var layout: FrameLayout? = null

    override var creativeIdentifier: String? = null

    override fun getVersionInfo(): String
        = InMobiSdk.getVersion()

    override fun requestAd() {
        requestMainThread()
    }

    @MainThread
    internal fun createBanner(activity: Activity): InMobiBanner {
        try {
            // Any earlier banner is destroyed first, so only one SDK banner is held; a failure
            // there is logged and creation continues.
            banner?.destroy()
        } catch (e: Throwable) {
            warning("Destroy error: $e")
        }
        // loadedSizeIndex picks the size: 1 gives leaderboard, 2 gives medium rectangle, and any
        // other value gives the standard banner.
        val size = when (loadedSizeIndex) {
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> AdSize.BANNER
        }
        val inMobiAd = InMobiBanner(activity, placementId)
        // With auto refresh off, a new creative appears only when the agent loads again.
        inMobiAd.setEnableAutoRefresh(false)
        inMobiAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        inMobiAd.setListener(listener)
        banner = inMobiAd

        // The size is converted to pixels for this activity, and the same dimensions are copied
        // into RelativeLayout params on the wrapper.
        val params = FrameLayout.LayoutParams(
            size.widthPixels(activity), size.heightPixels(activity)
        )
        inMobiAd.layoutParams = params
        layout = FrameLayout(activity.applicationContext).apply {
            setLayoutParams(RelativeLayout.LayoutParams(params))
            addView(inMobiAd)
        }
        inMobiAd.setExtras(applyCoppaSetting(this))
        return inMobiAd
    }

    override fun onRequestMainThread() {
        val inMobiAd = banner ?: createBanner(findActivity())
        // With a bidding unit, load() on the preload manager completes the bid that startBidding
        // preloaded; without one, the banner loads directly.
        if (listener.bidding != null) {
            inMobiAd.preloadManager.load()
        } else {
            inMobiAd.load(findActivity())
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        layout = null
        // The banner is destroyed; the next request builds a new one, because onRequestMainThread
        // recreates it when this is null.
        banner?.destroy()
        banner = null
    }

    override fun startBidding(context: Context, bidding: InMobiBiddingUnit) {
        // The context argument is not used; when no banner exists yet, it is built from
        // findActivity().
        val ad = banner ?: createBanner(findActivity())
        ad.preloadManager.preload()
    }

    override fun getView(): View? = layout


    private inner class BannerListener(val bidding: InMobiBiddingUnit?) : BannerAdEventListener() {
        private val agent = this@InMobiBannerAgent

        fun onBannerClicked(inMobiBanner: InMobiBanner, map: MutableMap<Any, Any>) =
            agent.onAdClicked()

        fun onBannerLoaded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
            // The creative ID is stored before onAdLoaded, so it is already set when the agent
            // reports the load.
            agent.creativeIdentifier = adMetaInfo.creativeID
            agent.onAdLoaded()
        }

        fun onBannerLoadFailed(
            inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus
        ) {
            val error = inMobiAdRequestStatus.toBiddingError()
            agent.onAdFailedToLoad(error.message, error.code)
        }

        fun onBannerFetched(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) =
            bidding?.onAdLoaded(agent, adMetaInfo) ?: Unit

        override fun onAdFetchFailed(
            inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus
        ) = bidding?.onAdFailed(agent, inMobiAdRequestStatus) ?: Unit

        /**
         * Each SDK override forwards to the matching helper above.
         */
        override fun onAdClicked(
            inMobiBanner: InMobiBanner,
            map: MutableMap<Any, Any>
        ) = onBannerClicked(inMobiBanner, map)

        override fun onAdLoadSucceeded(
            inMobiBanner: InMobiBanner,
            adMetaInfo: AdMetaInfo
        ) = onBannerLoaded(inMobiBanner, adMetaInfo)

        override fun onAdLoadFailed(
            inMobiBanner: InMobiBanner,
            inMobiAdRequestStatus: InMobiAdRequestStatus
        ) = onBannerLoadFailed(inMobiBanner, inMobiAdRequestStatus)

        override fun onAdFetchSuccessful(
            inMobiBanner: InMobiBanner,
            adMetaInfo: AdMetaInfo
        ) = onBannerFetched(inMobiBanner, adMetaInfo)
    }
}
