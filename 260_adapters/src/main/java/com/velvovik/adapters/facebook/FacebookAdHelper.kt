package com.velvovik.adapters.facebook

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.facebook.ads.Ad
import com.facebook.ads.AdSettings
import com.facebook.ads.AdView

object FacebookAdHelper {

    /**
     * Ties the SDK ad to the request it loads for: the request's COPPA state, when known, is applied
     * before the load, as the adapter does on a privacy change. The load config carries the rest.
     */
    fun bindAd(ad: Ad, request: MediationAdUnitRequest) {
        // A null COPPA state leaves the SDK's mixed-audience flag as it was.
        request.privacy.isAppliesCOPPA?.let(AdSettings::setMixedAudience)
    }

    /**
     * Only no fill and network errors map to shared errors. Any other SDK code is dropped, e.g.
     * 2001 "internal" becomes code 0 with message "internal".
     */
    fun toAdError(error: com.facebook.ads.AdError): AdError {
        return when (error.errorCode) {
            com.facebook.ads.AdError.NO_FILL_ERROR_CODE -> AdError.NO_FILL
            com.facebook.ads.AdError.NETWORK_ERROR_CODE -> AdError.NO_CONNECTION
            else -> AdError(0, error.errorMessage)
        }
    }
}

/**
 * Lets Kotlin callers convert an SDK error in place.
 */
internal fun com.facebook.ads.AdError.toAdError(): AdError = FacebookAdHelper.toAdError(this)

internal fun bindView(adView: AdView, request: MediationBannerAdRequest) = FacebookAdHelper.bindAd(adView, request)
