/*
 * Loads a bid banner through an MBBannerView. requestAd hops to the main thread, where the view is
 * built, sized in pixels, wired to this listener and loaded with the bid token. SDK callbacks
 * become load, failure and click events. The full-screen callbacks pause and resume the refresh
 * timer. disposeAd hands the view to destroyMainThread, which releases it.
 */
package com.cleversolutions.adapters.mintegral

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralBannerAgent(
    private val ids: MBridgeIds,
    private val mbSize: BannerSize
) : MediationBannerAgent(), BannerAdListener {

    override fun getVersionInfo() = "MAL_16.4.41"
    /**
     * Set only in onRequestMainThread and cleared in disposeAd; getView and creativeIdentifier
     * both read it.
     */
    var bannerView: MBBannerView? = null
    override val creativeIdentifier get() = bannerView?.requestId
    override fun getView(): View? = bannerView

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val context = context
        val view = MBBannerView(context)
        view.visibility = View.GONE
        view.init(mbSize, ids.placementId, ids.unitId)
        view.setRefreshTime(0)
        view.setAllowShowCloseBtn(false)
        view.setBannerAdListener(this)
        // Converts the dp size to pixels. For example, 320x50 at density 2.0 gives layout params
        // of 640x100.
        val density = context.resources.displayMetrics.density
        view.layoutParams = ViewGroup.LayoutParams((mbSize.width * density).toInt(), (mbSize.height * density).toInt())
        // Stored before loading starts, so getView and requestId already refer to this view when
        // callbacks arrive.
        bannerView = view
        view.loadFromBid(ids.bidToken)
    }

    override fun disposeAd() {
        super.disposeAd()
        // The view is passed on before the field is nulled; onDestroyMainThread then releases it
        // if it is an MBBannerView.
        destroyMainThread(bannerView)
        bannerView = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? MBBannerView)?.release()
    }

    override fun onLoadSuccessed(identity: MBridgeIds?) {
        onAdLoaded()
    }

    override fun onLoadFailed(identity: MBridgeIds?, errorMsg: String?) {
        // The SDK's message text is turned into a message and code through ErrorMapper.
        val error = ErrorMapper.toBiddingError(errorMsg)
        onAdFailedToLoad(error.message, error.code)
    }

    override fun onLogImpression(identity: MBridgeIds?) {
    }

    override fun onClick(identity: MBridgeIds?) {
        onAdClicked()
    }

    override fun onLeaveApp(identity: MBridgeIds?) {
    }

    override fun showFullScreen(identity: MBridgeIds?) {
        // Holds the refresh timer while the SDK shows full-screen content; closeFullScreen lifts
        // the pause.
        refreshTimerPause = true
    }

    override fun closeFullScreen(identity: MBridgeIds?) {
        refreshTimerPause = false
    }

    override fun onCloseBanner(identity: MBridgeIds?) {
    }

}
