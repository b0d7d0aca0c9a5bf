/*
 * Starts an InMobi interstitial for a mediation screen request and acts as the bid ad for it until
 * content loads. Construction wires the shared listener to the request and to this object, builds
 * the interstitial with the request's extras and starts loading in one of three ways. When a bid
 * request only preloads, loadAdContent later points the listener at the content request and
 * finishes the load on the main thread.
 */
package com.velvovik.adapters.inmobi

import android.util.Log
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.inmobi.ads.InMobiInterstitial

internal class InMobiInterstitialLoader(
    request: MediationScreenAdRequest,
    placement: Long
) : MediationAdBase(), MediationAdBid, MediationAdLoader {

    private val listener = InMobiInterstitialListener()

    private val interstitial: InMobiInterstitial

    override fun getBidResponse(): String {
        return "Not used"
    }

    /**
     * The floor price is the starting cost per mille. The listener overwrites it with InMobi's bid
     * once the fetch succeeds.
     */
    init {
        setSourceId(InMobiHelper.REQUEST_ADAPTER_VERSION)
        setCostPerMille(request.floor)
        setUnitId(request.unitId)

        listener.request = request
        listener.ad = this

        interstitial = InMobiInterstitial(request.context, placement, listener).apply {
            setExtras(InMobiHelper.buildExtras(request))

            val bidResponse = request.bidResponse
            // With a bid response, the ad loads directly from its bytes, and the response is
            // logged only in debug mode.
            if (bidResponse != null) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "${request.logTag}: Used bid response: $bidResponse")
                }

                setRevenuePrecision(1)
                load(bidResponse.toByteArray())
            } else {
                // A bid request without a response only preloads, which yields the fetched bid and
                // leaves the full load to loadAdContent. Any other request loads in full at once
                // with precision 2.
                if (request is MediationAdBidRequest) {
                    setRevenuePrecision(1)
                    preloadManager.preload()
                } else {
                    setRevenuePrecision(2)
                    load()
                }
            }
        }
    }

    override fun loadAdContent(request: MediationAdContentRequest, priceFloor: Double, precision: Int) {
        val mediationAd = interstitial
        // The listener must target the content request before loading, because onAdLoadSucceeded
        // completes whatever request it holds.
        listener.request = request.forScreenAd()
        CASHandler.main {
            loadInterstitial(mediationAd)
        }
    }

    private fun loadInterstitial(mediationAd: InMobiInterstitial) {
        mediationAd.preloadManager.load()
    }

    override fun noticeLoss(reason: Int, loserSecondPrice: Double, winnerSourceId: Int) {

    }
}
