/*
 * Wraps an Appnext interstitial so MAX mediation can load it and receive its events. loadAdapterAd
 * builds five callback objects, each tied to the same MAX listener, and stores them in fields. It
 * registers them on the parent interstitial and then starts the load. destroyAdapter releases the
 * stored callbacks before destroying the ad. Appnext error messages are translated to MAX error
 * codes by exact text match.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.ads.interstitial.Interstitial
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened

class AppNextMaxInterstitial(activity: Activity, placementID: String) : Interstitial(activity, placementID) {
    /**
     * Each loadAdapterAd call overwrites these references with fresh callbacks for that call's MAX
     * listener. destroyAdapter sets all of them back to null.
     */
    private var onInterstitialAdLoadedListener: AppNextInterstitialOnAdLoaded? = null
    private var onInterstitialAdFailedToLoadListener: AppNextInterstitialOnAdFailedToLoad? = null
    private var onInterstitialAdOpenedListener: AppNextInterstitialOnAdOpened? = null
    private var onInterstitialAdClickedListener: AppNextInterstitialOnAdClicked? = null
    private var onInterstitialAdClosedListener: AppNextInterstitialOnAdClosed? = null
    fun loadAdapterAd(maxAdapterResponseParameters: MaxAdapterResponseParameters?, activity: Activity?, maxInterstitialAdapterListener: MaxInterstitialAdapterListener) {
        onInterstitialAdLoadedListener = AppNextInterstitialOnAdLoaded(maxInterstitialAdapterListener)
        onInterstitialAdFailedToLoadListener = AppNextInterstitialOnAdFailedToLoad(maxInterstitialAdapterListener)
        onInterstitialAdOpenedListener = AppNextInterstitialOnAdOpened(maxInterstitialAdapterListener)
        onInterstitialAdClickedListener = AppNextInterstitialOnAdClicked(maxInterstitialAdapterListener)
        onInterstitialAdClosedListener = AppNextInterstitialOnAdClosed(maxInterstitialAdapterListener)
        // The callbacks are set before loadAd(), so the result of this request reaches the MAX
        // listener.
        setOnAdLoadedCallback(onInterstitialAdLoadedListener)
        setOnAdErrorCallback(onInterstitialAdFailedToLoadListener)
        setOnAdOpenedCallback(onInterstitialAdOpenedListener)
        setOnAdClickedCallback(onInterstitialAdClickedListener)
        setOnAdClosedCallback(onInterstitialAdClosedListener)
        loadAd()
    }

    /**
     * The references are dropped first, then destroy() on the parent interstitial runs.
     */
    fun destroyAdapter() {
        onInterstitialAdLoadedListener = null
        onInterstitialAdFailedToLoadListener = null
        onInterstitialAdOpenedListener = null
        onInterstitialAdClickedListener = null
        onInterstitialAdClosedListener = null
        destroy()
    }

    /**
     * Being inner classes, these callbacks also reference the enclosing AppNextMaxInterstitial.
     * The id and creative type arguments are not used here, and MAX is told only that the ad
     * loaded.
     */
    inner class AppNextInterstitialOnAdLoaded(private val listener: MaxInterstitialAdapterListener) : OnAdLoaded {
        override fun adLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
            listener.onInterstitialAdLoaded()
        }
    }

    /**
     * An Appnext open event becomes a MAX display event.
     */
    inner class AppNextInterstitialOnAdOpened(private val listener: MaxInterstitialAdapterListener) : OnAdOpened {
        override fun adOpened() {
            listener.onInterstitialAdDisplayed()
        }
    }

    /**
     * An Appnext close event becomes a MAX hidden event.
     */
    inner class AppNextInterstitialOnAdClosed(private val listener: MaxInterstitialAdapterListener) : OnAdClosed {
        override fun onAdClosed() {
            listener.onInterstitialAdHidden()
        }
    }

    /**
     * A message such as "timeout" in lower case misses the "Timeout" branch and maps to
     * UNSPECIFIED. The no-market message also maps to UNSPECIFIED. Each error string ends in
     * onInterstitialAdLoadFailed.
     */
    inner class AppNextInterstitialOnAdFailedToLoad(private val listener: MaxInterstitialAdapterListener) : OnAdError {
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
     * Every Appnext click becomes one MAX interstitial click.
     */
    inner class AppNextInterstitialOnAdClicked(private val listener: MaxInterstitialAdapterListener) : OnAdClicked {
        override fun adClicked() {
            listener.onInterstitialAdClicked()
        }
    }
}
