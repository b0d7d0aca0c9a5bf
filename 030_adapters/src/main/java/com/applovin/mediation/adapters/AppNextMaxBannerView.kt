/*
 * Hosts an Appnext banner inside a MAX mediation flow and turns Appnext banner events into MAX
 * ad-view callbacks. startMediation fixes the size and builds a static-creative request. It then
 * installs a listener bound to the given MAX listener and only after that starts the load.
 * getBannerAdapter builds its adapter once and reuses it, and destroyAdapter detaches the listener
 * before tearing the view down.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerSize
import com.appnext.banners.BannerView
import com.appnext.banners.BaseBannerAdapter
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import kotlin.jvm.JvmOverloads

class AppNextMaxBannerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BannerView(context, attrs, defStyleAttr) {
    fun startMediation(maxAdapterResponseParameters: MaxAdapterResponseParameters, maxAdFormat: MaxAdFormat?, activity: Activity?, maxAdViewAdapterListener: MaxAdViewAdapterListener) {
        // The size is set to BANNER on every call.
        bannerSize = BannerSize.BANNER
        val bannerAdRequest = BannerAdRequest()
        bannerAdRequest.setCreativeType("static")
        // Each call replaces the listener, so only the MAX listener passed to the latest call
        // receives events.
        this.bannerListener = object : BannerListener() {
            // Each override calls super first, then forwards exactly one MAX callback.
            override fun adImpression() {
                super.adImpression()
                maxAdViewAdapterListener.onAdViewAdDisplayed()
            }

            override fun onAdLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
                super.onAdLoaded(bannerId, creativeType)
                // The banner view itself is handed to MAX as the loaded ad view.
                maxAdViewAdapterListener.onAdViewAdLoaded(this@AppNextMaxBannerView)
            }

            override fun onAdClicked() {
                super.onAdClicked()
                maxAdViewAdapterListener.onAdViewAdClicked()
            }

            // The super call runs before the mapping below, so the base listener always sees the
            // error first.
            override fun onError(appnextError: AppnextError?) {
                super.onError(appnextError)
                // The mapping matches on exact message text, so any change in case or wording
                // falls to UNSPECIFIED. A null error or null message also gives UNSPECIFIED. Every
                // error goes to onAdViewAdLoadFailed.
                when (appnextError?.errorMessage) {
                    "Internal error" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                    "No Ads" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL)
                    "Connection Error" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_CONNECTION)
                    "No market installed on the device" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                    "Timeout" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.TIMEOUT)
                    else -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                }
            }
        }
        // The load starts last, once the listener is in place, so the load and error events of
        // this request have a receiver.
        loadAd(bannerAdRequest)
    }

    fun destroyAdapter() {
        // Clearing the listener first unhooks the MAX callbacks from this view before destroy()
        // runs.
        this.bannerListener = null
        destroy()
    }

    // The adapter is created on the first call and initialised with init(this) before it is
    // cached. Later calls return that same instance.
    override fun getBannerAdapter(): BaseBannerAdapter {
        if (bannerAdapter == null) {
            val adapter = AppnextMaxBannerAdapter()
            adapter.init(this)
            bannerAdapter = adapter
        }
        return bannerAdapter
    }
}
