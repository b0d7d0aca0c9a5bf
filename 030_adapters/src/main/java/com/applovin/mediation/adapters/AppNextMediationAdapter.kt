/*
 * Implements the MAX mediation adapter for Appnext, covering banners, interstitials (plain or
 * full-screen video) and rewarded ads. Each load creates a fresh wrapper and stores it in that
 * format's lateinit field, replacing any earlier one. Show calls act on whatever the field
 * currently holds, so a show must follow a load of the same kind. onDestroy destroys only the
 * wrappers that were actually created. Initialization runs Appnext.init between an INITIALIZING
 * report and an INITIALIZED_SUCCESS report.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus
import com.applovin.mediation.adapter.MaxAdapter.OnCompletionListener
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.appnext.base.Appnext

class AppNextMediationAdapter(sdk: AppLovinSdk?) : MediationAdapterBase(sdk),MaxAdViewAdapter,MaxInterstitialAdapter,MaxRewardedAdapter{
    /**
     * These fields are set only by the load methods. Reading one before its load throws
     * UninitializedPropertyAccessException, which is why onDestroy checks isInitialized first.
     */
    lateinit private var bannerView: AppNextMaxBannerView
    lateinit private var fullScreenVideo: AppNextMaxFullScreen
    lateinit private var interstitial: AppNextMaxInterstitial
    lateinit private var rewardedVideo: AppNextMaxRewarded
    override fun initialize(
        maxAdapterInitializationParameters: MaxAdapterInitializationParameters?,
        activity: Activity?,
        listener: OnCompletionListener?
    ) {
        // Success is reported whenever Appnext.init returns without throwing. A null listener
        // simply receives no status reports.
        listener?.onCompletion(
            InitializationStatus.INITIALIZING,
            "AppNextInitSTart"
        )
        Appnext.init(activity);
        listener?.onCompletion(
            InitializationStatus.INITIALIZED_SUCCESS,
            "AppNextInitDone"
        )
    }

    override fun getSdkVersion(): String {
        return "2.7.3.473";
    }

    override fun getAdapterVersion(): String {
        return "2.7.3.473";
    }

    override fun onDestroy() {
        if(::fullScreenVideo.isInitialized){
            fullScreenVideo.destroyAdapter();
        }

        if(::interstitial.isInitialized){
            interstitial.destroyAdapter();
        }

        if(::rewardedVideo.isInitialized){
            rewardedVideo.destroyAdapter();
        }
        if (::bannerView.isInitialized) {
            bannerView.destroyAdapter()
        }
    }

    override fun loadInterstitialAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxInterstitialAdapterListener: MaxInterstitialAdapterListener
    ) {
        // The "type" custom parameter selects between a plain interstitial and a full-screen video
        val type = maxAdapterResponseParameters?.customParameters?.get("type") ?: "interstitial"
        // If the activity, the parameters or a non-empty placement id is missing, nothing is
        // loaded and the listener is told the load failed.
        if (activity != null && maxAdapterResponseParameters != null) {
            // Example: with no "type" parameter and placement "p1", an AppNextMaxInterstitial for
            // "p1" is created and loaded; with type "full_screen", an AppNextMaxFullScreen is
            // created instead.
            val thirdPartyAdPlacementId = maxAdapterResponseParameters.thirdPartyAdPlacementId
            if (!thirdPartyAdPlacementId.isNullOrEmpty()) {
                // Any type other than "interstitial" or "full_screen" loads nothing and fails.
                if(type == "interstitial"){
                    interstitial = AppNextMaxInterstitial(activity,thirdPartyAdPlacementId);
                    interstitial.loadAdapterAd(maxAdapterResponseParameters,activity,maxInterstitialAdapterListener)
                }
                else if(type == "full_screen"){
                    fullScreenVideo = AppNextMaxFullScreen(activity,thirdPartyAdPlacementId);
                    fullScreenVideo.loadAdapterAd(maxAdapterResponseParameters,activity,maxInterstitialAdapterListener)
                }
                else maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            } else maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
        } else maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY)
    }

    /**
     * The type is re-read from the show's own parameters, so it must match the type used at load
     * time to reach the object that was loaded. A missing activity, missing parameters, an empty
     * placement id or an unknown type all return without any listener callback.
     */
    override fun showInterstitialAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxInterstitialAdapterListener: MaxInterstitialAdapterListener?
    ) {
        if (activity != null && maxAdapterResponseParameters != null) {
            val thirdPartyAdPlacementId = maxAdapterResponseParameters.thirdPartyAdPlacementId
            if (!thirdPartyAdPlacementId.isNullOrEmpty()) {
                val type = maxAdapterResponseParameters.customParameters?.get("type") ?: "interstitial"
                if(type == "interstitial"){
                    interstitial.showAd();
                }
                else if(type == "full_screen"){
                    fullScreenVideo.showAd();
                }
            }
        }
    }

    /**
     * The banner is built with the application context, not the activity. The placement id is
     * passed on even if it is null. A null activity or null parameters return without notifying
     * the listener.
     */
    override fun loadAdViewAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        maxAdFormat: MaxAdFormat?,
        activity: Activity?,
        maxAdViewAdapterListener: MaxAdViewAdapterListener
    ) {
        if(activity != null && maxAdapterResponseParameters != null){
            bannerView = AppNextMaxBannerView(activity.applicationContext)
            bannerView.setPlacementId(maxAdapterResponseParameters.thirdPartyAdPlacementId)
            bannerView.startMediation(maxAdapterResponseParameters, maxAdFormat, activity, maxAdViewAdapterListener)
        }
    }

    override fun loadRewardedAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener
    ) {
        // A null activity or null parameters return here without any listener callback.
        if (activity != null && maxAdapterResponseParameters != null) {
            // A null placement id is passed on as empty. Unlike interstitials, an empty id is not
            // filtered out: the SDK reports its load failure.
            rewardedVideo = AppNextMaxRewarded(activity,maxAdapterResponseParameters.thirdPartyAdPlacementId ?: "")
            rewardedVideo.loadAdapterAd(maxAdapterResponseParameters,activity,maxRewardedAdapterListener)
        }
    }

    override fun showRewardedAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener?
    ) {
        // Shows whichever rewarded object the most recent loadRewardedAd created, with this show's reward.
        configureReward(maxAdapterResponseParameters)
        // The reward is copied into the wrapper before showAd, so its video-ended bridge can grant
        // it.
        rewardedVideo.maxReward = reward
        // This requires an earlier loadRewardedAd; otherwise the lateinit field is unset and
        // reading it throws.
        rewardedVideo.showAd()
    }

}
