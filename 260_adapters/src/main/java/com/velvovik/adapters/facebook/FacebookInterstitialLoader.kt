/*
 * Wraps an Audience Network interstitial as a mediation screen ad that starts loading as soon as
 * it is constructed. SDK callbacks are turned into events: load callbacks go to the request once,
 * and later events go to the listener inherited from the base class. showScreen checks whether the
 * ad was invalidated before showing it.
 */
package com.velvovik.adapters.facebook

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookInterstitialLoader(
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationScreenAd, MediationAdLoader, InterstitialAdListener {

    /**
     * Cleared after the first load callback, so the request gets exactly one of onSuccess or
     * onFailure. A later error is a show failure.
     */
    private var request: MediationScreenAdRequest? = request
    private val interstitialAd: InterstitialAd

    init {
        // The ad is created from the request's unit ID and bound through FacebookAdHelper before
        // loading starts.
        val ad = InterstitialAd(request.context, request.unitId)
        interstitialAd = ad

        FacebookAdHelper.bindAd(ad, request)

        // The bid response is attached to the load config, and this object receives every SDK
        // callback.
        ad.loadAd(
            ad.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(request.bidResponse)
                .build()
        )
    }

    override fun showScreen(listener: MediationAdListener) {
        // An invalidated ad is reported as EXPIRED to the listener given to showScreen, and show
        // is not called.
        if (interstitialAd.isAdInvalidated) {
            listener.onAdFailedToShow(this, AdError.EXPIRED)
        } else {
            interstitialAd.show()
        }
    }

    override fun destroy() {
        // Base cleanup runs first, then the SDK ad is destroyed.
        super.destroy()
        interstitialAd.destroy()
    }

    // Ad Listener

    override fun onError(ad: Ad, error: com.facebook.ads.AdError) {
        // Errors reach the request while the load is still pending. After that they are show
        // failures.
        request?.onFailure(FacebookAdHelper.toAdError(error))
            ?: listener?.onAdFailedToShow(this, FacebookAdHelper.toAdError(error))
        request = null
    }

    /**
     * A second load callback finds request null and does nothing.
     */
    override fun onAdLoaded(ad: Ad?) {
        request?.onSuccess(this)
        request = null
    }

    override fun onAdClicked(ad: Ad?) {
        listener?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        listener?.onAdImpression(this)
    }

    override fun onInterstitialDisplayed(ad: Ad?) {
        listener?.onAdShowed(this)
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        listener?.onAdDismissed(this)
    }
}
