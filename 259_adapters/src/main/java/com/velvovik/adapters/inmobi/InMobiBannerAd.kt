/*
 * Wraps an already loaded InMobi banner view as a mediation banner ad and hands that same view
 * back whenever the mediation layer asks for one.
 */
package com.velvovik.adapters.inmobi

import android.view.View
import android.widget.FrameLayout
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.inmobi.ads.InMobiBanner

internal class InMobiBannerAd(
    private val bannerAd: InMobiBanner
) : MediationAdBase(), MediationBannerAd {

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        (bannerAd.parent as? FrameLayout)?.removeView(bannerAd)
        return bannerAd
    }
}
