/*
 * Exposes Moloco banner, interstitial and rewarded ads to AppLovin MAX mediation by implementing
 * its adapter interfaces and forwarding each call to one of two helpers. Banner calls go to a
 * single ApplovinBannerAdapter. Interstitial and rewarded calls share a single
 * ApplovinFullscreenAdapter, tagged with the matching AdFormatType. Both helpers get the same
 * logger and AppLovin SDK instance. initialize brings up the Moloco SDK and records success in
 * isMolocoSdkInitialized, and onDestroy tears down both helpers.
 */
package com.applovin.mediation.adapters.moloco

import android.app.Activity

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus
import com.applovin.mediation.adapter.MaxAdapter.OnCompletionListener
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoInitStatus

/**
 * Adapter implementation between Moloco Adapter SDK API and Applovin methods
 *
 * @see MaxAdViewAdapter
 * @see MaxInterstitialAdapter
 * @see MaxRewardedAdapter
 */
class MolocoMediationAdapter(applovinSdk: AppLovinSdk) : MediationAdapterBase(applovinSdk),
    MaxAdViewAdapter,
    MaxInterstitialAdapter,
    MaxRewardedAdapter {
    /**
     * One logger is shared by the adapter and both helpers.
     */
    private val logger = AdapterLogger()
    private val bannerAd = ApplovinBannerAdapter(logger, applovinSdk)
    /**
     * One instance serves both fullscreen formats, so loading a rewarded ad destroys a loaded
     * interstitial and vice versa; only the latest load can be shown.
     */
    private val fullscreenAd = ApplovinFullscreenAdapter(logger, applovinSdk)

    init {
        logger.log("CTOR")
    }

    /**
     * Adapter dealing with Moloco Adapter SDK initialization
     */
    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity,
        onCompletionListener: OnCompletionListener
    ) {
        // Once an earlier call has succeeded, success is reported at once, without reading the
        // server parameters or calling Moloco again.
        if (isMolocoSdkInitialized.get()) {
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null)
            return
        }
        val serverParams = parameters.serverParameters
        logger.log("Initialize server params: $serverParams")
        // app_id comes from the server parameters; if it is absent, null is passed on to
        // Moloco.initialize unchanged.
        val appId = serverParams.getString("app_id", null)

        Moloco.initialize(appId) { status: MolocoInitStatus ->
            val description = status.description
            if (status.initialization == Initialization.SUCCESS) {
                // The flag is set only on success, so after a failure the next initialize call
                // tries again.
                isMolocoSdkInitialized.set(true)
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null)
                logger.log("Initialization success. $description")
            } else {
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, null)
                logger.log("Initialization failed. $description")
            }
        }
    }

    /**
     * Returns the Adapter SDK version
     *
     * @return SDK version
     */
    override fun getSdkVersion(): String {
        return "1.0.3"
    }

    /**
     * Returns the Adapter version
     *
     * @return Adapter version
     */
    override fun getAdapterVersion(): String {
        // Appends a fourth part to the SDK version; for example, 1.0.3 becomes 1.0.3.0.
        return "${getSdkVersion()}.0"
    }

    /**
     * Destroys current instance of Banner and Fullscreen ads
     */
    override fun onDestroy() {
        bannerAd.destroy()
        fullscreenAd.destroy()
    }

    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        maxAdListener: MaxAdViewAdapterListener
    ) {
        // Every MAX ad view format is tagged BANNER here, and the MAX adFormat is passed alongside
        // it.
        bannerAd.load(parameters, adFormat, activity, maxAdListener, AdFormatType.BANNER)
    }

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        maxAdListener: MaxInterstitialAdapterListener
    ) {
        fullscreenAd.load(parameters, activity, maxAdListener, AdFormatType.INTERSTITIAL)
    }

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener
    ) {
        // No reward is passed for interstitials, so the helper's reward parameter stays null.
        fullscreenAd.show(parameters, activity, listener, AdFormatType.INTERSTITIAL)
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        maxAdListener: MaxRewardedAdapterListener
    ) {
        fullscreenAd.load(parameters, activity, maxAdListener, AdFormatType.REWARDED)
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener
    ) {
        // configureReward runs with this call's parameters before reward is read, and that reward
        // is handed to the show listener the fullscreen helper creates.
        configureReward(parameters)
        fullscreenAd.show(parameters, activity, listener, AdFormatType.REWARDED, reward)
    }
}
