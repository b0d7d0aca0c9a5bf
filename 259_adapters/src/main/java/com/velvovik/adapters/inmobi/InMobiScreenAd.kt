/*
 * Wraps a loaded InMobi interstitial as a mediation screen ad that shows it on demand.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.inmobi.ads.InMobiInterstitial

internal class InMobiScreenAd(
    private val interstitial: InMobiInterstitial
) : MediationAdBase(), MediationScreenAd {

    override fun showScreen(listener: MediationAdListener) {
        // Shows only when InMobi reports the ad ready; otherwise the listener gets NOT_READY.
        if (interstitial.isReady) {
            interstitial.show()
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }
}
