/*
 * Receives InMobi interstitial callbacks and forwards them to a mediation request and to the
 * mediation ad that stands for it. The loader sets request and ad before loading. Fetch and load
 * outcomes complete the pending request and then clear it, while display, click, impression and
 * reward events go to the current ad's listener. A bid round ends at fetch success and a plain
 * load ends at load success, where a new screen ad replaces the loader as the event target.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.adapters.inmobi.InMobiHelper.applyAdInfo
import com.velvovik.adapters.inmobi.InMobiHelper.applyBidResult
import com.velvovik.adapters.inmobi.InMobiHelper.toAdError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

internal class InMobiInterstitialListener : InterstitialAdEventListener() {
    var request: MediationScreenAdRequest? = null
    var ad: MediationAd? = null

    override fun onAdFetchSuccessful(view: InMobiInterstitial, info: AdMetaInfo) {
        // Only a bid round finishes here. For any other request both fields are kept so that
        // onAdLoadSucceeded can complete it.
        if (info.applyBidResult(ad, request)) {
            request = null
            ad = null
        }
    }

    /**
     * Both fields are cleared after reporting, so later callbacks for this load find nothing to
     * report to.
     */
    override fun onAdFetchFailed(view: InMobiInterstitial, status: InMobiAdRequestStatus) {
        request?.onFailure(status.toAdError())
        request = null
        ad = null
    }

    /**
     * A failed load is reported the same way as a failed fetch.
     */
    override fun onAdLoadFailed(view: InMobiInterstitial, status: InMobiAdRequestStatus) {
        onAdFetchFailed(view, status)
    }

    override fun onAdDismissed(view: InMobiInterstitial) {
        ad?.listener?.onAdDismissed(ad ?: return)
    }

    override fun onAdDisplayed(view: InMobiInterstitial, info: AdMetaInfo) {
        val mediationAd = ad ?: return
        mediationAd.setCreativeId(info.creativeID)
        mediationAd.listener?.onAdShowed(mediationAd)
    }

    override fun onAdDisplayFailed(view: InMobiInterstitial) {
        ad?.apply {
            listener?.onAdFailedToShow(this, AdError(0))
        }
    }

    override fun onAdImpression(view: InMobiInterstitial) {
        ad?.listener?.onAdImpression(ad ?: return)
    }

    override fun onAdClicked(view: InMobiInterstitial, map: MutableMap<Any?, Any?>) {
        ad?.listener?.onAdClicked(ad ?: return)
    }

    override fun onRewardsUnlocked(view: InMobiInterstitial, map: MutableMap<Any?, Any?>) {
        ad?.listener?.onUserEarnedReward(ad ?: return)
    }

    override fun onAdLoadSucceeded(view: InMobiInterstitial, info: AdMetaInfo) {
        // The pending request is completed only once. With none pending, as after a finished bid
        // round before loadAdContent sets a new one, the callback returns.
        val mediationRequest = request ?: return
        request = null

        // The new screen ad takes over from the loader as ad, so later display and click events
        // reach its listener.
        val newAd = InMobiScreenAd(view)
        info.applyAdInfo(newAd, mediationRequest)
        ad = newAd
        mediationRequest.onSuccess(newAd)
    }
}
