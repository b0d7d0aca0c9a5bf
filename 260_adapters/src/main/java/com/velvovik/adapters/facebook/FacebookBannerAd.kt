/*
 * Wraps a Facebook AdView as a mediation banner and starts loading it in the constructor. The load
 * result reaches the pending request once, through onAdLoaded or onError. Clicks and impressions
 * go to the listener field.
 */
package com.velvovik.adapters.facebook

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

internal class FacebookBannerAd(
    request: MediationBannerAdRequest,
    fbSize: AdSize
) : MediationAdBase(), AdListener, MediationBannerAd, MediationAdLoader {

    // Pending load request; cleared once the load succeeds or fails.
    private var request: MediationBannerAdRequest? = request

    private val adView: AdView

    init {
        val params = request.createAdaptiveAdLayout()
        // The height is taken from the closest matching size, in pixels for the request's context,
        // and replaces the adaptive layout's height.
        params.height = request.adSize.findClosestSize()!!.heightPixels(request.context)
        adView = AdView(request.context, request.unitId, fbSize).apply {
            layoutParams = params
        }
        bindView(adView, request)
        val load = adView.buildLoadAdConfig()
            .withAdListener(this)
            .withBid(request.bidResponse)
        adView.loadAd(load.build())
    }

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        // Returns the view built in the constructor; the arguments are not used.
        return adView
    }

    override fun destroy() {
        super.destroy()
        // The base cleanup runs first, then the Facebook view is destroyed.
        adView.destroy()
    }

    override fun onError(ad: Ad, error: AdError) {
        request?.onFailure(error.toAdError())
        // With the request cleared, any later load callback does nothing, so the request hears
        // only one outcome.
        request = null
    }

    override fun onAdLoaded(ad: Ad) {
        request?.onSuccess(this)
        request = null
    }

    override fun onAdClicked(ad: Ad) {
        listener?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad) {
        listener?.onAdImpression(this)
    }
}
