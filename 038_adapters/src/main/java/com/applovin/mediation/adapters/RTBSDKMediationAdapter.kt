/*
 * Connects the AppLovin MAX adapter interfaces to the RTB SDK for banner, interstitial, rewarded
 * and native ads. Every load method follows the same path. It checks the activity and turns the
 * MAX response parameters into a ParsedParameters through parseParameters. It then builds the RTB
 * object and attaches a delegate that turns RTB callbacks into MAX listener calls. Last, it starts
 * a load with a request carrying placement ID, bundle and optional seller ID and bid floor.
 * Interstitial and rewarded objects are kept in two fields between load and show, so each show
 * acts on the most recent load of that type. Native ads are wrapped in RTBSDKNativeAd once their
 * images are fetched, and tracking starts only when MAX calls prepareForInteraction.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdFormat.NATIVE
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError.AD_DISPLAY_FAILED
import com.applovin.mediation.adapter.MaxAdapterError.INVALID_CONFIGURATION
import com.applovin.mediation.adapter.MaxAdapterError.INVALID_LOAD_STATE
import com.applovin.mediation.adapter.MaxAdapterError.MISSING_ACTIVITY
import com.applovin.mediation.adapter.MaxAdapterError.NO_FILL
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAd.Builder
import com.applovin.mediation.nativeAds.MaxNativeAd.MaxNativeAdImage
import com.applovin.sdk.AppLovinSdk
import com.rtb.sdk.RTBBannerRequestConfiguration
import com.rtb.sdk.RTBBannerSize
import com.rtb.sdk.RTBBannerView
import com.rtb.sdk.RTBBannerViewDelegate
import com.rtb.sdk.RTBBidInfo
import com.rtb.sdk.RTBFullscreenAd
import com.rtb.sdk.RTBFullscreenDelegate
import com.rtb.sdk.RTBFullscreenRequestConfiguration
import com.rtb.sdk.RTBNativeAd
import com.rtb.sdk.RTBNativeAdInteractionDelegate
import com.rtb.sdk.RTBNativeAdLoadDelegate
import com.rtb.sdk.RTBNativeAdLoader
import com.rtb.sdk.RTBNativeAdRequestConfiguration
import com.rtb.sdk.RTBRewardedVideoAd
import com.rtb.sdk.RTBRewardedVideoDelegate
import com.rtb.sdk.RTBRewardedVideoRequestConfiguration
import com.rtb.sdk.RTBSDKManager
import java.net.URL

/**
 * One instance serves all four formats; only the fullscreen and rewarded objects are kept in
 * fields, while banner views and native loaders are handed off or dropped after loading starts.
 */
class RTBSDKMediationAdapter(sdk: AppLovinSdk?) : MediationAdapterBase(sdk), MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter,
    MaxNativeAdAdapter {

    /**
     * Written by loadInterstitialAd right after its load starts and read by showInterstitialAd;
     * each new load replaces the previous object.
     */
    private var fullscreenAd: RTBFullscreenAd? = null
    /**
     * Written by loadRewardedAd and read by showRewardedAd, with the same replace-on-each-load
     * rule as fullscreenAd.
     */
    private var rewardedAd: RTBRewardedVideoAd? = null

    override fun initialize(parameters: MaxAdapterInitializationParameters?, activity: Activity?, onCompletionListener: MaxAdapter.OnCompletionListener?) {
        // Passes the MAX age-restriction flag on as the child-directed setting; when parameters is
        // null, null is passed.
        RTBSDKManager.setChildDirected(parameters?.isAgeRestrictedUser)
        // Completion is reported at once with DOES_NOT_APPLY and no message, so MAX does not wait
        // on any start-up step here.
        if (onCompletionListener != null) onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, null)
    }

    override fun getSdkVersion(): String {
        return RTBSDKManager.getSdkVersion()
    }

    override fun getAdapterVersion(): String {
        return sdkVersion + ".0.1"
    }

    override fun onDestroy() {
        // Only drops the two references; nothing is called on the RTB objects, and banner and
        // native objects are not held here at all.
        fullscreenAd = null
        rewardedAd = null
    }

    override fun loadAdViewAd(parameters: MaxAdapterResponseParameters?, format: MaxAdFormat?, activity: Activity?, listener: MaxAdViewAdapterListener?) {
        // The activity is checked first because every RTB view, ad and loader is constructed from
        // it.
        if (activity == null) {
            log("Invalid activity")
            listener?.onAdViewAdLoadFailed(MISSING_ACTIVITY)
            return
        }

        val parsedParameters = parseParameters(parameters)
        // parseParameters has already logged which value was bad; here any such problem becomes
        // INVALID_CONFIGURATION.
        if (parsedParameters == null) {
            listener?.onAdViewAdLoadFailed(INVALID_CONFIGURATION)
            return
        }

        val rtbAdView = RTBBannerView(activity).apply {
            // Each MAX format maps to a fixed RTB size, for example MREC to 300x250; any other
            // format, null included, fails the load.
            val size = when (format) {
                MaxAdFormat.BANNER -> RTBBannerSize.banner320x50
                MaxAdFormat.MREC -> RTBBannerSize.banner300x250
                MaxAdFormat.LEADER -> RTBBannerSize.banner728x90
                else -> {
                    log("Invalid format")
                    listener?.onAdViewAdLoadFailed(INVALID_CONFIGURATION)
                    // apply is inline, so this return leaves loadAdViewAd itself: no delegate is
                    // set and no load is started.
                    return
                }
            }
            setBannerSize(size)
        }

        rtbAdView.setDelegate(object : RTBBannerViewDelegate {
            override fun bannerViewDidReceiveAd(bannerView: RTBBannerView, bidInfo: RTBBidInfo, networkName: String) {
                log("Received banner ad")
                // The RTB banner view itself is handed to MAX as the view to display.
                listener?.onAdViewAdLoaded(bannerView)
            }

            override fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String, networkName: String) {
                log("Failed to receive banner ad: $error")
                // The RTB error text is only logged; every load failure reaches MAX as NO_FILL.
                listener?.onAdViewAdLoadFailed(NO_FILL)
            }

            override fun bannerViewDidRecordClick(bannerView: RTBBannerView, networkName: String) {
                log("Banner received click")
                listener?.onAdViewAdClicked()
            }

            // Pausing and resuming around the ad's own interaction are reported to MAX as expand
            // and collapse.
            override fun bannerViewDidPauseForAd(bannerView: RTBBannerView, networkName: String) {
                log("Banner paused for ad")
                listener?.onAdViewAdExpanded()
            }

            override fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView, networkName: String) {
                log("Banner resumed after ad")
                listener?.onAdViewAdCollapsed()
            }

            // Render failures come after a successful load, so they map to a display failure
            // rather than a load failure.
            override fun bannerViewDidFailToRender(error: String, networkName: String) {
                log("Failed to render banner ad: $error")
                listener?.onAdViewAdDisplayFailed(AD_DISPLAY_FAILED)
            }
        })

        // Seller ID and bid floor are set on the request only when present, so absent values are
        // never passed to the RTB request.
        rtbAdView.load(RTBBannerRequestConfiguration(parsedParameters.placementId, parsedParameters.bundle).apply {
            parsedParameters.sellerId?.let { setSellerId(it) }
            parsedParameters.bidFloor?.let { setBidFloor(it) }
        });
    }

    override fun loadInterstitialAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxInterstitialAdapterListener?) {
        if (activity == null) {
            log("Invalid activity")
            listener?.onInterstitialAdLoadFailed(MISSING_ACTIVITY)
            return
        }

        val parsedParameters = parseParameters(parameters)
        if (parsedParameters == null) {
            listener?.onInterstitialAdLoadFailed(INVALID_CONFIGURATION)
            return
        }

        // This local shadows the field; the field is assigned only after load has been called on
        // it.
        val fullscreenAd = RTBFullscreenAd(activity).apply {
            setDelegate(object : RTBFullscreenDelegate {
                override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, bidInfo: RTBBidInfo, networkName: String) {
                    log("Received fullscreen ad")
                    listener?.onInterstitialAdLoaded()
                }

                override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String, networkName: String) {
                    log("Failed to receive fullscreen ad: $error")
                    listener?.onInterstitialAdLoadFailed(NO_FILL)
                }

                override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd, networkName: String) {
                    log("Fullscreen ad received click")
                    listener?.onInterstitialAdClicked()
                }

                // For fullscreen ads, pausing for the ad is the display event and resuming after
                // it is the hide event.
                override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd, networkName: String) {
                    log("Fullscreen ad paused for ad")
                    listener?.onInterstitialAdDisplayed()
                }

                override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd, networkName: String) {
                    log("Fullscreen ad resumed after ad")
                    listener?.onInterstitialAdHidden()
                }
            })
        }

        fullscreenAd.load(RTBFullscreenRequestConfiguration(parsedParameters.placementId, parsedParameters.bundle).apply {
            parsedParameters.sellerId?.let { setSellerId(it) }
            parsedParameters.bidFloor?.let { setBidFloor(it) }
        })
        // Assigned right after load is started, not in fullscreenAdDidReceiveAd, so a non-null
        // field shows a load was begun, not that it succeeded.
        this.fullscreenAd = fullscreenAd
    }

    override fun showInterstitialAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxInterstitialAdapterListener?) {
        if (activity == null) {
            log("Invalid activity")
            listener?.onInterstitialAdDisplayFailed(MISSING_ACTIVITY)
            return
        }

        // Guards the !! below; it fails only when no interstitial load has run on this instance or
        // onDestroy cleared it.
        if (fullscreenAd == null) {
            log("No fullscreen ad to show")
            listener?.onInterstitialAdDisplayFailed(INVALID_LOAD_STATE)
            return
        }

        // The ad is shown on the activity passed to show, which may differ from the one used to
        // build it.
        fullscreenAd!!.show(activity)
    }

    override fun loadRewardedAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxRewardedAdapterListener?) {
        if (activity == null) {
            log("Invalid activity")
            listener?.onRewardedAdLoadFailed(MISSING_ACTIVITY)
            return
        }

        val parsedParameters = parseParameters(parameters)
        if (parsedParameters == null) {
            listener?.onRewardedAdLoadFailed(INVALID_CONFIGURATION)
            return
        }

        // Built and wired the same way as the interstitial, with one extra callback for the
        // reward.
        val rewarded = RTBRewardedVideoAd(activity).apply {
            setDelegate(object : RTBRewardedVideoDelegate {
                override fun rewardedVideoAdDidReceiveAd(rewardedVideoAd: RTBRewardedVideoAd, bidInfo: RTBBidInfo, networkName: String) {
                    log("Received rewarded video ad")
                    listener?.onRewardedAdLoaded()
                }

                override fun rewardedVideoAdDidFailToReceiveAd(rewardedVideoAd: RTBRewardedVideoAd, errorMessage: String, networkName: String) {
                    log("Failed to receive rewarded video ad: $errorMessage")
                    listener?.onRewardedAdLoadFailed(NO_FILL)
                }

                override fun rewardedVideoAdDidRecordClick(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                    log("Rewarded video ad received click")
                    listener?.onRewardedAdClicked()
                }

                // As with interstitials, pause and resume stand for display and hide.
                override fun rewardedVideoAdDidPauseForAd(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                    log("Rewarded video ad paused for ad")
                    listener?.onRewardedAdDisplayed()
                }

                override fun rewardedVideoAdDidResumeAfterAd(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                    log("Rewarded video ad resumed after ad")
                    listener?.onRewardedAdHidden()
                }

                // The RTB callback carries no amount or label, so MAX's default reward is granted.
                override fun rewardedVideoAdDidReceiveReward(rewardedVideoAd: RTBRewardedVideoAd, networkName: String) {
                    log("Rewarded video ad received reward")
                    listener?.onUserRewarded(MaxRewardImpl.createDefault())
                }
            })
        }

        rewarded.load(RTBRewardedVideoRequestConfiguration(parsedParameters.placementId, parsedParameters.bundle).apply {
            parsedParameters.sellerId?.let { setSellerId(it) }
            parsedParameters.bidFloor?.let { setBidFloor(it) }
        })
        // As with fullscreenAd, this is set once loading starts, before any receive or failure
        // callback.
        rewardedAd = rewarded
    }

    override fun showRewardedAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxRewardedAdapterListener?) {
        if (activity == null) {
            log("Invalid activity")
            listener?.onRewardedAdDisplayFailed(MISSING_ACTIVITY)
            return
        }

        // Guards the !! below in the same way as showInterstitialAd.
        if (rewardedAd == null) {
            log("No rewarded ad to show")
            listener?.onRewardedAdDisplayFailed(INVALID_LOAD_STATE)
            return
        }

        rewardedAd!!.show(activity)
    }

    override fun loadNativeAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxNativeAdAdapterListener?) {
        if (activity == null) {
            log("Invalid activity")
            listener?.onNativeAdLoadFailed(MISSING_ACTIVITY)
            return
        }

        val parsedParameters = parseParameters(parameters)
        if (parsedParameters == null) {
            listener?.onNativeAdLoadFailed(INVALID_CONFIGURATION)
            return
        }

        // The loader is created, configured and started inside apply, and no reference to it is
        // kept afterwards.
        RTBNativeAdLoader(activity, object : RTBNativeAdLoadDelegate {
            override fun nativeAdDidReceiveAd(nativeAd: RTBNativeAd, bidInfo: RTBBidInfo, networkName: String) {
                log("Received native ad")

                var iconImage: MaxNativeAdImage? = null
                var mainView: View? = null

                // Icon and main image are downloaded on the thread running this callback; a
                // missing URL or failed download leaves that slot null and the ad is still
                // delivered.
                nativeAd.iconUrl?.let {
                    loadBitmap(it)?.let { bitmap ->
                        BitmapDrawable(activity.resources, bitmap).apply {
                            // The icon is wrapped as a drawable using the activity's resources so
                            // MAX can place it as an image asset.
                            iconImage = MaxNativeAdImage(this)
                        }
                    }
                }

                nativeAd.imageUrl?.let {
                    // The main image becomes a plain ImageView that MAX receives as the media
                    // view.
                    loadBitmap(it)?.let { bitmap ->
                        mainView = ImageView(activity).apply { setImageBitmap(bitmap) }
                    }
                }

                // Text fields are copied from the RTB ad unchanged; the icon and media view may be
                // null from the steps above.
                val builder = Builder()
                    .setAdFormat(NATIVE)
                    .setTitle(nativeAd.title)
                    .setAdvertiser(nativeAd.sponsered)
                    .setBody(nativeAd.body)
                    .setCallToAction(nativeAd.callToAction)
                    .setIcon(iconImage)
                    .setMediaView(mainView)

                // Because of the safe call, the wrapper is built only when a listener exists,
                // which lets its non-null listener parameter accept it.
                listener?.onNativeAdLoaded(RTBSDKNativeAd(builder, nativeAd, listener), null)
            }

            override fun nativeAdDidFailToReceiveAd(errorMessage: String, networkName: String) {
                log("Failed to receive native ad: $errorMessage")
                listener?.onNativeAdLoadFailed(NO_FILL)
            }
        }).apply {
            val request = RTBNativeAdRequestConfiguration(parsedParameters.placementId, parsedParameters.bundle).apply {
                parsedParameters.sellerId?.let { setSellerId(it) }
                parsedParameters.bidFloor?.let { setBidFloor(it) }
            }
            load(request)
        }
    }

    /**
     * Keeps the RTB native ad and the MAX listener together so tracking can be tied to the views
     * MAX renders later.
     */
    internal class RTBSDKNativeAd(builder: Builder, private val nativeAd: RTBNativeAd, private val listener: MaxNativeAdAdapterListener) : MaxNativeAd(builder) {

        override fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean {
            // The impression is tracked against the container MAX rendered, and the click listener
            // is attached only here, so no click is forwarded before MAX prepares the views.
            nativeAd.trackImpression(container, clickableViews)
            nativeAd.setListener(object : RTBNativeAdInteractionDelegate {
                override fun nativeAdDidRecordClick(nativeAd: RTBNativeAd, networkName: String) {
                    listener.onNativeAdClicked()
                }

                // Pause and resume are ignored for native ads; only clicks reach MAX.
                override fun nativeAdDidPauseForAd(nativeAd: RTBNativeAd, networkName: String) {}
                override fun nativeAdDidResumeAfterAd(nativeAd: RTBNativeAd, networkName: String) {}
            })
            // Displayed is reported straight after tracking starts, and returning true tells MAX
            // the views were prepared.
            listener.onNativeAdDisplayed(null)
            return true
        }
    }

    private fun parseParameters(parameters: MaxAdapterResponseParameters?): ParsedParameters? {
        val placementIdString = parameters?.getThirdPartyAdPlacementId()
        val bundle = parameters?.serverParameters?.getString("app_id")

        // The placement ID must be an integer string: "12345" gives 12345, while "abc" or a
        // missing value ends parsing with null.
        val placementId = placementIdString?.toIntOrNull()
        if (placementId == null) {
            log("Invalid placement ID")
            return null
        }

        // Placement is checked before bundle, so when both are bad only the placement problem is
        // logged.
        if (bundle == null) {
            log("Invalid bundle")
            return null
        }

        // Seller ID and bid floor come from the custom parameters and are optional; their absence
        // does not fail parsing.
        val sellerId = parameters?.customParameters?.getString("sellerId")
        val bidFloor = getFloatParam(parameters, "bidFloor")

        return ParsedParameters(placementId, bundle, sellerId, bidFloor)
    }

    // The value may be stored as a string, float, double or int; the first one present wins.
    private fun getFloatParam(parameters: MaxAdapterResponseParameters?, key: String): Float? {
        // Without custom parameters there is no bid floor at all.
        val localExtraParameters = parameters?.customParameters ?: return null

        val bidFloorStringParam = localExtraParameters.getString(key)
        // Bundle getters return the given default when the key is missing or holds another type,
        // so -1 marks absent; a stored negative number is treated as absent too.
        val bidFloorIntParam = localExtraParameters.getInt(key, -1)
        val bidFloorFloatParam = localExtraParameters.getFloat(key, -1.0f)
        val bidFloorDoubleParam = localExtraParameters.getDouble(key, -1.0)

        // Examples: "0.25" gives 0.25; "abc" gives null without trying the numeric getters; a
        // stored double 1.5 misses getFloat and yields 1.5 from getDouble; an int 2 gives 2.0.
        return if (bidFloorStringParam != null) bidFloorStringParam.toFloatOrNull()
        else if (bidFloorFloatParam >= 0) bidFloorFloatParam
        else if (bidFloorDoubleParam >= 0) bidFloorDoubleParam.toFloat()
        else if (bidFloorIntParam >= 0) bidFloorIntParam.toFloat()
        else null
    }

    /**
     * Plain holder for one parse result; placement ID and bundle are always set, while seller ID
     * and bid floor may be null.
     */
    private class ParsedParameters(val placementId: Int, val bundle: String, val sellerId: String?, val bidFloor: Float?)

    internal fun loadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap?
        try {
            // use closes the stream whether decoding returns or throws, and decodeStream gives
            // null for data it cannot decode; the download blocks the calling thread.
            bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (exception: Exception) {
            // Any exception, such as a malformed URL or a network error, yields null, so callers
            // only need a null check.
            bitmap = null
            log("Decoding bitmap from url: $url failed!")
        }
        return bitmap
    }
}
