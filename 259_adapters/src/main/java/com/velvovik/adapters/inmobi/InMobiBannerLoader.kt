/*
 * Creates an InMobiBanner with auto refresh and animation turned off and places it in a
 * FrameLayout sized by the request. Loading starts in the constructor along one of three paths. A
 * bid response is loaded from its UTF-8 bytes. A bid request only preloads, and loadAdContent
 * finishes the load later. Any other request does a plain load. The shared listener receives the
 * outcome of each path.
 */
package com.velvovik.adapters.inmobi

import android.widget.FrameLayout
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.inmobi.ads.InMobiBanner

class InMobiBannerLoader(
    request: MediationBannerAdRequest,
    adSpaceId: Long
) : MediationAdBase(), MediationAdBid, MediationAdLoader {

    /**
     * Holds the request and ad that receive this banner's callbacks; loadAdContent swaps the
     * request.
     */
    private val listener = InMobiBannerListener()
    private val banner: InMobiBanner
    private val container: FrameLayout

    override fun getBidResponse(): String {
        return "Not used"
    }

    init {
        sourceId = 10
        setCostPerMille(request.getFloor())
        setUnitId(request.getUnitId())
        listener.setAd(this)
        listener.setRequest(request)
        val context = request.getContext()
        banner = InMobiBanner(context, adSpaceId).apply {
            setExtras(InMobiHelper.buildExtras(request))
            setEnableAutoRefresh(false)
            animationType = InMobiBanner.AnimationType.ANIMATION_OFF
            setListener(listener)
        }
        container = FrameLayout(context)
        val params = request.createAdLayout()
        container.layoutParams = params
        // The banner gets the same width and height as the container's layout params.
        container.addView(banner, FrameLayout.LayoutParams(params.width, params.height))

        // Both bidding paths set revenue precision 1, and the plain load sets 2.
        val bidResponse = request.getBidResponse()
        if (bidResponse != null) {
            setRevenuePrecision(1)
            banner.load(bidResponse.toByteArray(Charsets.UTF_8))
        }
        else if (request is MediationAdBidRequest) {
            setRevenuePrecision(1)
            banner.preloadManager.preload()
        }
        else {
            setRevenuePrecision(2)
            banner.load()
        }
    }

    /**
     * Points the listener at the content request so the load result is reported there, then posts
     * the preloaded banner's load to the main thread.
     */
    override fun loadAdContent(request: MediationAdContentRequest, cost: Double, priority: Int) {
        val banner = banner
        listener.setRequest(request.forBannerAd())
        CASHandler.main {
            banner.preloadManager.load()
        }
    }

    override fun noticeLoss(externalReason: Int, winnerCPM: Double, contentId: Int) {
    }
}
