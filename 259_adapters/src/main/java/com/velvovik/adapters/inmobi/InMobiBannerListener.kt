/*
 * Receives InMobi banner callbacks and passes them on to the pending mediation request and to the
 * current ad. The request is one-shot: success or failure clears it, so repeated callbacks do not
 * report twice. The ad reference stays in place so that impression, click, show and dismiss events
 * still reach its listener. The loader sets both before loading, and bidding later installs a
 * fresh request through setRequest.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.adapters.inmobi.InMobiHelper.applyAdInfo
import com.velvovik.adapters.inmobi.InMobiHelper.applyBidResult
import com.velvovik.adapters.inmobi.InMobiHelper.toAdError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

internal class InMobiBannerListener : BannerAdEventListener() {

    private var request: MediationBannerAdRequest? = null

    private var ad: MediationAd? = null

    fun setRequest(request: MediationBannerAdRequest?) {
        this.request = request
    }

    fun setAd(ad: MediationAd?) {
        this.ad = ad
    }

    /**
     * Fires on the preload path. When applyBidResult returns true, both references are dropped, so
     * the later load callbacks are ignored.
     */
    override fun onAdFetchSuccessful(banner: InMobiBanner, info: AdMetaInfo) {
        if (info.applyBidResult(ad, request)) {
            request = null
            ad = null
        }
    }

    /**
     * Wraps the banner in a new InMobiBannerAd that replaces the loader as the ad, so later events
     * go to the ad delivered to the request.
     */
    override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
        val request = request ?: return
        this.request = null
        val ad = InMobiBannerAd(banner)
        info.applyAdInfo(ad, request)
        this.ad = ad
        request.onSuccess(ad)
    }

    /**
     * Clearing the ad as well means no display or click events are forwarded after a failure.
     */
    override fun onAdFetchFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
        request?.onFailure(status.toAdError())
        request = null
        ad = null
    }

    override fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
        onAdFetchFailed(banner, status)
    }

    override fun onAdImpression(banner: InMobiBanner) {
        ad?.listener?.onAdImpression(ad ?: return)
    }

    override fun onAdClicked(banner: InMobiBanner, p1: Map<Any, Any>) {
        ad?.listener?.onAdClicked(ad ?: return)
    }

    override fun onAdDisplayed(banner: InMobiBanner) {
        ad?.listener?.onAdShowed(ad ?: return)
    }

    override fun onAdDismissed(banner: InMobiBanner) {
        ad?.listener?.onAdDismissed(ad ?: return)
    }
}
