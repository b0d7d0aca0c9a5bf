/*
 * Wraps one Moloco fullscreen ad, either interstitial or rewarded-interstitial, behind load, show
 * and destroy calls. load builds a fresh ad from the bid response and starts loading it, with a
 * load listener that reports back to the MAX listener. show later displays whichever ad the last
 * load left in the shared fullscreenAd field. Because only one ad is held, each load discards the
 * previous one, so show acts on the most recent load.
 */
package com.applovin.mediation.adapters.moloco

import android.app.Activity

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.moloco.ApplovinCallbacks.Extensions.onAdLoadFailed
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.loadAd
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.FullscreenAd
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

internal class ApplovinFullscreenAdapter(
    private val logger: AdapterLogger,
    private val applovinSdk: AppLovinSdk,
) {
    /**
     * Null before the first load, and null after a load with a format other than REWARDED or
     * INTERSTITIAL.
     */
    private var fullscreenAd: FullscreenAd<RewardedInterstitialAdShowListener>? = null
    fun load(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxAdapterListener,
        adFormatType: AdFormatType
    ) {
        // The placement id field carries the bid response, which is used both to create the ad and
        // to load it.
        val bidResponse = parameters.thirdPartyAdPlacementId
        logger.log(adFormatType, "$bidResponse")
        setPrivacy(parameters)

        // Only REWARDED and INTERSTITIAL produce an ad; any other format leaves the field null, so
        // the elvis below reports INVALID_CONFIGURATION. The ad it replaces is destroyed first.
        fullscreenAd?.destroy()
        fullscreenAd = when (adFormatType) {
            AdFormatType.REWARDED -> Moloco.createRewardedInterstitial(activity, bidResponse)
            AdFormatType.INTERSTITIAL -> Moloco.createInterstitial(activity, bidResponse)
            else -> null
        }

        fullscreenAd?.loadAd(
            activity = activity,
            adFormatType = adFormatType,
            bidResponse = bidResponse,
            userId = applovinSdk.userIdentifier,
            mediator = "MOLOCO_SDK_MAX",
            mediatorSdkVersion = MOLOCO_MAX_VERSION,
            adLoadListener = ApplovinCallbacks.createLoadListener(
                logger = logger,
                maxAdListener = listener,
                adFormatType = adFormatType,
            )
        ) ?: listener.onAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
    }

    fun show(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxAdapterListener,
        adFormatType: AdFormatType,
        reward: MaxReward? = null,
    ) {
        // With no ad held, this does nothing: no show listener is created and the MAX listener
        // gets no callback.
        fullscreenAd?.show(
            ApplovinCallbacks.createFullscreenAdShowListener(
                logger = logger,
                maxAdListener = listener,
                adFormatType = adFormatType,
                reward = reward
            )
        )
    }

    fun destroy() {
        // Releases the held ad if there is one; the reference is not cleared here, only replaced
        // by the next load.
        fullscreenAd?.destroy()
    }
}
