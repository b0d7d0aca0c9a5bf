/*
 * Bridges Appnext's RewardedVideo to a MAX rewarded listener. loadAdapterAd builds one inner-class
 * bridge for each Appnext callback, registers them all, and then starts the load. Each bridge
 * forwards its event to the listener passed to that load. The reward is read from the mutable
 * maxReward field only when the video ends, so it must be set before showing. destroyAdapter
 * destroys the underlying ad and drops the bridges.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.ads.fullscreen.RewardedVideo
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened
import com.appnext.core.callbacks.OnVideoEnded

class AppNextMaxRewarded(activity: Activity, placementID: String) : RewardedVideo(activity, placementID) {
    /**
     * The bridges are held in fields so that destroyAdapter can release them; they stay null until
     * loadAdapterAd runs.
     */
    private var onRewardedAdLoadedListener: AppNextRewardedOnAdLoaded? = null
    private var onRewardedAdFailedToLoadListener: AppNextRewardedOnAdFailedToLoad? = null
    private var onRewardedAdOpenedListener: AppNextRewardedOnAdOpened? = null
    private var onRewardedAdClickedListener: AppNextRewardedOnAdClicked? = null
    private var onRewardedAdClosedListener: AppNextRewardedOnAdClosed? = null
    private var onRewardedAdEndedListener: AppNextRewardedOnAdEnded? = null
    /** The reward that the adapter configured for the show; sent when the video ends. */
    var maxReward: MaxReward? = null

    /**
     * The parameters and activity are not read here. Every callback is registered before loadAd,
     * so load results and later show events both find a handler. Calling this again replaces the
     * bridges with new ones bound to the new listener.
     */
    fun loadAdapterAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener
    ) {
        onRewardedAdLoadedListener = AppNextRewardedOnAdLoaded(maxRewardedAdapterListener)
        onRewardedAdFailedToLoadListener = AppNextRewardedOnAdFailedToLoad(maxRewardedAdapterListener)
        onRewardedAdOpenedListener = AppNextRewardedOnAdOpened(maxRewardedAdapterListener)
        onRewardedAdClickedListener = AppNextRewardedOnAdClicked(maxRewardedAdapterListener)
        onRewardedAdClosedListener = AppNextRewardedOnAdClosed(maxRewardedAdapterListener)
        onRewardedAdEndedListener = AppNextRewardedOnAdEnded(maxRewardedAdapterListener)

        setOnAdLoadedCallback(onRewardedAdLoadedListener)
        setOnAdErrorCallback(onRewardedAdFailedToLoadListener)
        setOnAdOpenedCallback(onRewardedAdOpenedListener)
        setOnAdClickedCallback(onRewardedAdClickedListener)
        setOnAdClosedCallback(onRewardedAdClosedListener)
        setOnVideoEndedCallback(onRewardedAdEndedListener)

        loadAd()
    }


    fun destroyAdapter(){
        // The SDK object is destroyed first, and only then are the bridge references cleared.
        this.destroy()
        onRewardedAdLoadedListener = null
        onRewardedAdFailedToLoadListener = null
        onRewardedAdOpenedListener = null
        onRewardedAdClickedListener = null
        onRewardedAdClosedListener = null
        onRewardedAdEndedListener = null
    }

    inner class AppNextRewardedOnAdLoaded(private val listener: MaxRewardedAdapterListener) :
        OnAdLoaded {
        override fun adLoaded(bannerId: String?, creativeType: AppnextAdCreativeType) {
            listener.onRewardedAdLoaded()
        }
    }

    inner class AppNextRewardedOnAdOpened(private val listener: MaxRewardedAdapterListener) :
        OnAdOpened {
        /**
         * One Appnext "opened" event becomes two MAX events, always in this order: displayed, then
         * video started.
         */
        override fun adOpened() {
            listener.onRewardedAdDisplayed()
            listener.onRewardedAdVideoStarted()
        }
    }

    inner class AppNextRewardedOnAdClicked(private val listener: MaxRewardedAdapterListener) :
        OnAdClicked {
        override fun adClicked() {
            listener.onRewardedAdClicked()
        }
    }

    inner class AppNextRewardedOnAdClosed(private val listener: MaxRewardedAdapterListener) :
        OnAdClosed {
        override fun onAdClosed() {
            listener.onRewardedAdHidden()
        }
    }

    inner class AppNextRewardedOnAdEnded(private val listener: MaxRewardedAdapterListener) :
        OnVideoEnded {
        override fun videoEnded() {
            // Completion is reported before the reward. If maxReward was never set, no
            // onUserRewarded call is made at all.
            listener.onRewardedAdVideoCompleted()
            maxReward?.let { listener.onUserRewarded(it) }
        }
    }

    /**
     * This bridge is the only error callback registered, so every error the SDK reports through it
     * reaches MAX as a load failure.
     */
    inner class AppNextRewardedOnAdFailedToLoad(private val listener: MaxRewardedAdapterListener) :
        OnAdError {
        // Maps Appnext error messages to MAX adapter errors
        override fun adError(error: String) {
            // Matching uses exact, case-sensitive string equality. For example, "No Ads" maps to
            // NO_FILL, but "no ads" falls through to UNSPECIFIED.
            when(error){
                "Internal error" -> listener.onRewardedAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                "No Ads" -> listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL)
                "Connection Error" -> listener.onRewardedAdLoadFailed(MaxAdapterError.NO_CONNECTION)
                "No market installed on the device" -> listener.onRewardedAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                "Timeout" -> listener.onRewardedAdLoadFailed(MaxAdapterError.TIMEOUT)
                else -> listener.onRewardedAdLoadFailed(MaxAdapterError.UNSPECIFIED)
            }
        }
    }
}
