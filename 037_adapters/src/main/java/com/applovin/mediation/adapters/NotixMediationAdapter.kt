/*
 * Connects AppLovin MAX mediation to the Notix SDK by parsing each placement id as a Long zone id
 * and driving Notix loaders for that zone. A loader is created and started once per zone and
 * reused after that. Interstitial and app-open results wait in per-zone maps until a show call
 * removes them, so a load must come before each show for the same zone. Rewarded requests share
 * the interstitial loaders and cache. Native and banner requests share the native loaders and pass
 * each result straight to the listener without caching it.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import co.notix.Notix
import co.notix.appopen.AppOpenData
import co.notix.appopen.AppOpenLoader
import co.notix.appopen.NotixAppOpen
import co.notix.interstitial.InterstitialData
import co.notix.interstitial.InterstitialLoader
import co.notix.interstitial.NotixInterstitial
import co.notix.native_.NativeData
import co.notix.native_.NativeLoader
import co.notix.native_.NotixNative

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAd.Builder
import com.applovin.mediation.nativeAds.MaxNativeAd.MaxNativeAdImage
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk

class NotixMediationAdapter(sdk: AppLovinSdk) : MediationAdapterBase(sdk), MaxInterstitialAdapter,
    MaxNativeAdAdapter, MaxAdViewAdapter, MaxRewardedAdapter, MaxAppOpenAdapter {
    /**
     * Reports success at once with an empty message and touches no Notix state, so loads can
     * follow straight away.
     */
    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity,
        listener: MaxAdapter.OnCompletionListener
    ) {
        listener.onCompletion(
            MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS,
            ""
        )
    }

    override fun getSdkVersion(): String {
        return Notix.getVersion()
    }

    override fun getAdapterVersion(): String {
        // A fixed string reported to MAX, separate from the Notix SDK version returned above.
        return "0.1.85"
    }

    /**
     * Releases nothing, so the loader and cached-ad maps keep their entries for the whole life of
     * the adapter.
     */
    override fun onDestroy() {
    }

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener
    ) {
        // A placement of "12345" becomes zone 12345, while "abc" parses to null and ends in
        // INVALID_ZONE_ID_ERROR without creating a loader.
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val loader = interstitialLoaders.getOrPut(zoneId) {
                NotixInterstitial.createLoader(zoneId).apply {
                    startLoading()
                }
            }
            // An ad already cached for this zone, loaded earlier but not yet shown, gives an
            // immediate success instead of waiting for the loader again.
            if (interstitialDatas[zoneId] == null) {
                // A non-null result is stored before onInterstitialAdLoaded fires, so a show
                // started from inside that callback finds it. A null result reports an unspecified
                // load error and caches nothing.
                loader.doOnNextAvailable {
                    it?.let {
                        interstitialDatas[zoneId] = it
                        listener.onInterstitialAdLoaded()
                    } ?: listener.onInterstitialAdLoadFailed(MaxAdapterError(MaxAdapterError.ERROR_CODE_UNSPECIFIED))
                }
            } else {
                listener.onInterstitialAdLoaded()
            }
        } ?: listener.onInterstitialAdLoadFailed(INVALID_ZONE_ID_ERROR)
    }

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener
    ) {
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val interstitialData = interstitialDatas.remove(zoneId)
            if (interstitialData != null) {
                // The lambdas map Notix click, close and error events to the listener.
                // onInterstitialAdDisplayed is sent as soon as show returns and is not tied to any
                // Notix callback.
                NotixInterstitial.show(
                    interstitialData,
                    { listener.onInterstitialAdClicked() },
                    { listener.onInterstitialAdHidden() },
                    { listener.onInterstitialAdDisplayFailed(MaxAdapterError.UNSPECIFIED) }
                )
                listener.onInterstitialAdDisplayed()
            } else {
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            }

        } ?: listener.onInterstitialAdDisplayFailed(INVALID_ZONE_ID_ERROR)
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener
    ) {
        // Uses interstitialLoaders and interstitialDatas, so an interstitial and a rewarded
        // placement with the same zone id compete for one cached ad.
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val loader = interstitialLoaders.getOrPut(zoneId) {
                NotixInterstitial.createLoader(zoneId).apply {
                    startLoading()
                }
            }
            if (interstitialDatas[zoneId] == null) {
                loader.doOnNextAvailable {
                    it?.let {
                        interstitialDatas[zoneId] = it
                        listener.onRewardedAdLoaded()
                    } ?: listener.onRewardedAdLoadFailed(MaxAdapterError(MaxAdapterError.ERROR_CODE_UNSPECIFIED))
                }
            } else {
                listener.onRewardedAdLoaded()
            }
        } ?: listener.onRewardedAdLoadFailed(INVALID_ZONE_ID_ERROR)
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener
    ) {
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val interstitialData = interstitialDatas.remove(zoneId)
            if (interstitialData != null) {
                // Runs before show, so whatever it sets is in place before the close callback
                // reads reward.
                configureReward(parameters)
                // The close callback grants the reward and then reports hidden, so the user is
                // rewarded on every close without any check that viewing finished.
                NotixInterstitial.show(
                    interstitialData,
                    { listener.onRewardedAdClicked() },
                    { listener.onUserRewarded(reward); listener.onRewardedAdHidden() },
                    { listener.onRewardedAdDisplayFailed(MaxAdapterError.UNSPECIFIED) }
                )
                listener.onRewardedAdDisplayed()
            } else {
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            }

        } ?: listener.onRewardedAdDisplayFailed(INVALID_ZONE_ID_ERROR)
    }

    override fun loadAppOpenAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) {
        // Follows the interstitial load path but uses separate app-open maps, and the nullable
        // activity is not used.
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val loader = appOpenLoaders.getOrPut(zoneId) {
                NotixAppOpen.createLoader(zoneId).apply {
                    startLoading()
                }
            }
            if (appOpenDatas[zoneId] == null) {
                loader.doOnNextAvailable {
                    it?.let {
                        appOpenDatas[zoneId] = it
                        listener.onAppOpenAdLoaded()
                    } ?: listener.onAppOpenAdLoadFailed(MaxAdapterError(MaxAdapterError.ERROR_CODE_UNSPECIFIED))
                }
            } else {
                listener.onAppOpenAdLoaded()
            }
        } ?: listener.onAppOpenAdLoadFailed(INVALID_ZONE_ID_ERROR)
    }

    override fun showAppOpenAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) {
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val appOpenData = appOpenDatas.remove(zoneId)
            if (appOpenData != null) {
                NotixAppOpen.show(
                    appOpenData,
                    { listener.onAppOpenAdClicked() },
                    { listener.onAppOpenAdHidden() },
                    { listener.onAppOpenAdDisplayFailed(MaxAdapterError.UNSPECIFIED) }
                )
                listener.onAppOpenAdDisplayed()
            } else {
                listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            }

        } ?: listener.onAppOpenAdDisplayFailed(INVALID_ZONE_ID_ERROR)
    }

    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxNativeAdAdapterListener
    ) {
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val loader = nativeLoaders.getOrPut(zoneId) {
                NotixNative.createLoader(zoneId).apply {
                    startLoading()
                }
            }
            // Nothing is cached: each load waits for the loader's next result and hands it
            // directly to the listener.
            loader.doOnNextAvailable { nativeData ->
                if (nativeData != null) {
                    // Wraps the converted data with a click lambda bound to this listener. null is
                    // passed in place of a prebuilt view, so MAX gets only the ad object.
                    listener.onNativeAdLoaded(
                        NotixMaxNativeAd(nativeData.toMaxNativeAd()) { listener.onNativeAdClicked() },
                        null
                    )
                } else {
                    listener.onNativeAdLoadFailed(MaxAdapterError(MaxAdapterError.ERROR_CODE_UNSPECIFIED))
                }
            }
        } ?: listener.onNativeAdLoadFailed(INVALID_ZONE_ID_ERROR)
    }

    // Loaders and loaded ads, keyed by zone id
    private val interstitialLoaders = mutableMapOf<Long, InterstitialLoader>()
    private val interstitialDatas = mutableMapOf<Long, InterstitialData>()
    private val appOpenLoaders = mutableMapOf<Long, AppOpenLoader>()
    private val appOpenDatas = mutableMapOf<Long, AppOpenData>()
    /**
     * loadNativeAd and loadAdViewAd both use this map, so native and banner requests for the same
     * zone draw from one loader. No map of loaded native data exists.
     */
    private val nativeLoaders = mutableMapOf<Long, NativeLoader>()

    /**
     * Reports clicks by setting click listeners on the container and on the given views, and
     * always returns true to mark the ad as prepared.
     */
    private class NotixMaxNativeAd(builder: Builder, private val onClick: () -> Unit) :
        MaxNativeAd(builder) {
        override fun prepareViewForInteraction(maxNativeAdView: MaxNativeAdView?) {
            // Passes an empty list, so only the ad view itself gets the click listener.
            prepareForInteraction(emptyList(), maxNativeAdView)
        }

        override fun prepareForInteraction(clickableViews: List<View>?, container: ViewGroup?): Boolean {
            // setOnClickListener replaces any listener these views already had.
            container?.setOnClickListener { onClick() }
            clickableViews?.forEach { it.setOnClickListener { onClick() } }
            return true
        }
    }

    /**
     * Maps the Notix title to the title, the description to the body and the image to the main
     * image, and sets a fixed "Learn more" call to action.
     */
    private fun NativeData.toMaxNativeAd(): Builder = Builder()
        .setAdFormat(MaxAdFormat.NATIVE)
        .setTitle(title)
        .setBody(description)
        .setMainImage(image.toMaxNativeAdImage())
        .setCallToAction("Learn more").apply {
            // The icon is set only when the NativeData has one, so an ad without an icon leaves
            // the builder's icon unset.
            icon?.let { icon ->
                val iconImage = icon.toMaxNativeAdImage()
                if (iconImage != null) {
                    setIcon(iconImage)
                }
            }
        }

    /**
     * Uses applicationContext's resources, so the drawable scales with the app's display density
     * instead of the bitmap's raw pixels.
     */
    private fun Bitmap.toMaxNativeAdImage(): MaxNativeAdImage = MaxNativeAdImage(
        BitmapDrawable(applicationContext.resources, this)
    )

    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdViewAdapterListener
    ) {
        // Banner requests go through the same native loaders as loadNativeAd.
        parameters.thirdPartyAdPlacementId.toLongOrNull()?.let { zoneId ->
            val loader = nativeLoaders.getOrPut(zoneId) {
                NotixNative.createLoader(zoneId).apply {
                    startLoading()
                }
            }
            // Only the image of the native result is used. Title, description and icon are
            // dropped, and the view gets no click listener.
            loader.doOnNextAvailable { nativeData ->
                if (nativeData != null) {
                    // Built with the requesting activity as context and handed to MAX as the whole
                    // banner view.
                    val view = ImageView(activity).apply { setImageBitmap(nativeData.image) }
                    listener.onAdViewAdLoaded(view)
                } else {
                    listener.onAdViewAdLoadFailed(MaxAdapterError(MaxAdapterError.ERROR_CODE_UNSPECIFIED))
                }
            }
        } ?: listener.onAdViewAdLoadFailed(INVALID_ZONE_ID_ERROR)
    }

    /**
     * All eight load and show methods report the shared error below when the placement fails to
     * parse as a Long.
     */
    companion object {
        /** A placement that is not a number is no Notix zone id. */
        private val INVALID_ZONE_ID_ERROR = MaxAdapterError.INVALID_CONFIGURATION
    }
}
