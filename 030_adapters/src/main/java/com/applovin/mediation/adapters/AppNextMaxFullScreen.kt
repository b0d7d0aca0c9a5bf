/*
 * Runs an Appnext full-screen video for MAX mediation and reports its events to MAX as
 * interstitial events. loadAdapterAd creates one callback object per event and keeps it in a
 * field. It registers all five callbacks on the parent video before calling loadAd(), so each
 * event of that load is forwarded to the given MAX listener. destroyAdapter drops the stored
 * callbacks and then destroys the video. Load errors are mapped from their message text to MAX
 * error codes.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.ads.fullscreen.FullScreenVideo
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened

class AppNextMaxFullScreen(activity: Activity, placementID: String) : FullScreenVideo(activity, placementID) {
    /**
     * These fields hold strong references to the registered callbacks. Each loadAdapterAd call
     * replaces all five with new objects bound to that call's MAX listener.
     */
    private var onFullScreenVideoAdLoadedListener: AppNextFullScreenVideoOnAdLoaded? = null
    private var onFullScreenVideoAdFailedToLoadListener: AppNextFullScreenVideoOnAdFailedToLoad? = null
    private var onFullScreenVideoAdOpenedListener: AppNextFullScreenVideoOnAdOpened? = null
    private var onFullScreenVideoAdClickedListener: AppNextFullScreenVideoOnAdClicked? = null
    private var onFullScreenVideoAdClosedListener: AppNextFullScreenVideoOnAdClosed? = null
    fun loadAdapterAd(maxAdapterResponseParameters: MaxAdapterResponseParameters?, activity: Activity?, maxInterstitialAdapterListener: MaxInterstitialAdapterListener) {
        onFullScreenVideoAdLoadedListener = AppNextFullScreenVideoOnAdLoaded(maxInterstitialAdapterListener)
        onFullScreenVideoAdFailedToLoadListener = AppNextFullScreenVideoOnAdFailedToLoad(maxInterstitialAdapterListener)
        onFullScreenVideoAdOpenedListener = AppNextFullScreenVideoOnAdOpened(maxInterstitialAdapterListener)
        onFullScreenVideoAdClickedListener = AppNextFullScreenVideoOnAdClicked(maxInterstitialAdapterListener)
        onFullScreenVideoAdClosedListener = AppNextFullScreenVideoOnAdClosed(maxInterstitialAdapterListener)
        // Registration happens before loadAd(), so the loaded or error callback for this load is
        // already set when the request starts.
        setOnAdLoadedCallback(onFullScreenVideoAdLoadedListener)
        setOnAdErrorCallback(onFullScreenVideoAdFailedToLoadListener)
        setOnAdOpenedCallback(onFullScreenVideoAdOpenedListener)
        setOnAdClickedCallback(onFullScreenVideoAdClickedListener)
        setOnAdClosedCallback(onFullScreenVideoAdClosedListener)
        loadAd()
    }

    /**
     * All five fields are cleared first, and destroy() on the parent video runs last.
     */
    fun destroyAdapter() {
        onFullScreenVideoAdLoadedListener = null
        onFullScreenVideoAdFailedToLoadListener = null
        onFullScreenVideoAdOpenedListener = null
        onFullScreenVideoAdClickedListener = null
        onFullScreenVideoAdClosedListener = null
        destroy()
    }

    /**
     * As inner classes, these callbacks also keep a reference to the enclosing
     * AppNextMaxFullScreen. The id and creative type passed in are ignored, so MAX only learns
     * that the load succeeded.
     */
    inner class AppNextFullScreenVideoOnAdLoaded(private val listener: MaxInterstitialAdapterListener) : OnAdLoaded {
        override fun adLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
            listener.onInterstitialAdLoaded()
        }
    }

    /**
     * Opening the video is reported to MAX as the interstitial being displayed.
     */
    inner class AppNextFullScreenVideoOnAdOpened(private val listener: MaxInterstitialAdapterListener) : OnAdOpened {
        override fun adOpened() {
            listener.onInterstitialAdDisplayed()
        }
    }

    /**
     * Closing the video is reported to MAX as the interstitial being hidden.
     */
    inner class AppNextFullScreenVideoOnAdClosed(private val listener: MaxInterstitialAdapterListener) : OnAdClosed {
        override fun onAdClosed() {
            listener.onInterstitialAdHidden()
        }
    }

    /**
     * Matching uses the exact message text, so "No ads" in different case maps to UNSPECIFIED. "No
     * market installed on the device" also gives UNSPECIFIED, the same as any unknown text. Every
     * error string is reported as a load failure.
     */
    inner class AppNextFullScreenVideoOnAdFailedToLoad(private val listener: MaxInterstitialAdapterListener) : OnAdError {
        override fun adError(error: String) {
            when (error) {
                "Internal error" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                "No Ads" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL)
                "Connection Error" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_CONNECTION)
                "No market installed on the device" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                "Timeout" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.TIMEOUT)
                else -> listener.onInterstitialAdLoadFailed(MaxAdapterError.UNSPECIFIED)
            }
        }
    }

    /**
     * Each click is forwarded to MAX as one interstitial click.
     */
    inner class AppNextFullScreenVideoOnAdClicked(private val listener: MaxInterstitialAdapterListener) : OnAdClicked {
        override fun adClicked() {
            listener.onInterstitialAdClicked()
        }
    }
}
