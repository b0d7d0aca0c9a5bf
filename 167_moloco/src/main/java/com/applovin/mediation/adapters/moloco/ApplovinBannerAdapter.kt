/*
 * Loads and releases one Moloco banner-type ad for AppLovin MAX mediation. load logs the
 * placement, applies privacy settings, and picks a Moloco factory based on the MAX format. It then
 * attaches the show and load listeners built by ApplovinCallbacks and starts the load. The created
 * ad is kept in bannerAd so that destroy can release it later.
 */
package com.applovin.mediation.adapters.moloco

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.loadAd
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.Moloco

class ApplovinBannerAdapter(
    private val logger: AdapterLogger,
    private val applovinSdk: AppLovinSdk
) {
    private var bannerAd: Banner? = null

    fun load(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdapterListener,
        adFormatType: AdFormatType
    ) {
        val placementId = parameters.thirdPartyAdPlacementId
        logger.log(adFormatType, placementId.toString())
        setPrivacy(parameters)

        // MREC and LEADER each have their own factory; any other format, including BANNER, falls
        // back to the standard banner.
        val ad = when {

            adFormat == MaxAdFormat.MREC -> {

                Moloco.createMREC(
                    activity = activity,
                    adUnitId = placementId
                )
            }
            adFormat == MaxAdFormat.LEADER -> {
                Moloco.createBannerTablet(
                    activity = activity,
                    adUnitId = placementId
                )
            }
            else -> {

                Moloco.createBanner(
                    activity = activity,
                    adUnitId = placementId
                )
            }
        }

        // A null factory result is reported to MAX as INVALID_CONFIGURATION, and no load is
        // started.
        if (ad == null) {
            with(ApplovinCallbacks.Extensions) {
                listener.onAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }
        }else{
            val userId = applovinSdk.userIdentifier

            ad.setAdShowListener(ApplovinCallbacks.createBannerShowListener(logger, listener, adFormatType))
            // The AppLovin user identifier is passed as adUnitExtId, while MOLOCO_MAX and the
            // AppLovin SDK version identify the mediator.
            ad.loadAd(
                activity = activity,
                adFormatType = adFormatType,
                adUnitId = placementId,
                adUnitExtId = userId,
                mediator = MOLOCO_MAX,
                mediatorSdkVersion = MOLOCO_MAX_VERSION,
                loadListener = ApplovinCallbacks.createLoadListener(logger, listener, adFormatType, ad)
            )

        }
        // This is assigned even when ad is null, so a failed creation drops the earlier reference
        // and a later destroy does nothing.
        bannerAd = ad

    }


    fun destroy() {
        bannerAd?.destroy()
    }
}
