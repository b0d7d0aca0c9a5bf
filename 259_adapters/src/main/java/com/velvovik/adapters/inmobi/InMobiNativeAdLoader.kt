/*
 * Loads an InMobi native ad for a mediation native request and serves as its event listener.
 * Construction starts the load at once, from the bid response bytes when present or as a plain
 * load otherwise. The first load result completes the request and clears it. On success the native
 * content becomes the target for impression, click and full-screen events, which are ignored until
 * content exists.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.adapters.inmobi.InMobiHelper.applyAdInfo
import com.velvovik.adapters.inmobi.InMobiHelper.toAdError
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

internal class InMobiNativeAdLoader(
    request: MediationNativeAdRequest,
    placement: Long
) : NativeAdEventListener(), MediationAdLoader {

    /**
     * Set only on load success, so it stays null after a failure and later events are dropped.
     */
    private var content: InMobiNativeAdContent? = null
    /**
     * The pending request, cleared after the first success or failure so that it completes only
     * once.
     */
    private var request: MediationNativeAdRequest? = request

    /**
     * Declared after request, so that property is already set when InMobi calls back during this
     * load.
     */
    private val nativeAd = InMobiNative(request.context, placement, this).apply {
        setExtras(InMobiHelper.buildExtras(request))
        request.bidResponse?.let {
            load(it.toByteArray())
        } ?: load()
    }

    override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
        val mediationRequest = request ?: return
        request = null

        val newAd = InMobiNativeAdContent(ad)
        info.applyAdInfo(newAd, mediationRequest)
        content = newAd
        mediationRequest.onSuccess(newAd)
    }

    override fun onAdLoadFailed(ad: InMobiNative, status: InMobiAdRequestStatus) {
        request?.onFailure(status.toAdError())
        request = null
    }

    override fun onAdImpression(ad: InMobiNative) {
        val mediationAd = content ?: return
        mediationAd.listener?.onAdImpression(mediationAd)
    }

    override fun onAdClicked(ad: InMobiNative) {
        val mediationAd = content ?: return
        mediationAd.listener?.onAdClicked(mediationAd)
    }

    override fun onAdFullScreenDismissed(ad: InMobiNative) {
        val mediationAd = content ?: return
        mediationAd.listener?.onAdDismissed(mediationAd)
    }

    override fun onAdFullScreenWillDisplay(ad: InMobiNative) {
        val mediationAd = content ?: return
        mediationAd.listener?.onAdShowed(mediationAd)
    }
}
