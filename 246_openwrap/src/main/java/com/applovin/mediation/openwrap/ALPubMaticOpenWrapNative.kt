/*
 * Adapts a PubMatic OpenWrap native ad to AppLovin MAX's native ad interface. Construction
 * registers this object as the loader's listener, and loadAd starts the request. onAdReceived
 * stores the ad and hands the icon download to the parent adapter's executor; once the icon is
 * fetched or given up, buildNativeAd runs on the main thread, maps the response assets into a
 * MaxNativeAd and reports it loaded. When MAX later prepares the views, MaxPubMaticNativeAd
 * registers the container and clickable views with the stored ad, which wires in the listener that
 * forwards impressions and clicks to MAX. Load and rendering failures are mapped through
 * PubMaticMapper and reported as load failures, and destroy releases the ad and its loader.
 */
package com.applovin.mediation.openwrap

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAd.MaxNativeAdImage
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.common.models.POBDSAComplianceStatus
import com.pubmatic.sdk.common.utility.POBUtils
import com.pubmatic.sdk.nativead.POBNativeAd
import com.pubmatic.sdk.nativead.POBNativeAdListener
import com.pubmatic.sdk.nativead.POBNativeAdLoader
import com.pubmatic.sdk.nativead.POBNativeAdLoaderListener
import com.pubmatic.sdk.nativead.POBNativeAdVideoEventListener
import com.pubmatic.sdk.nativead.response.POBNativeAdImageResponseAsset
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ALPubMaticOpenWrapNative(
    private val activity: Activity,
    private val parentAdapter: ALPubMaticOpenWrapMediationAdapter,
    private val nativeAdLoader: POBNativeAdLoader,
    private val maxNativeAdAdapterListener: MaxNativeAdAdapterListener
) : POBNativeAdLoaderListener {

    companion object {
        // Asset ids of the native ad response
        private const val POB_ASSET_TITLE = 1
        private const val POB_ASSET_ICON = 2
        private const val POB_ASSET_DESCRIPTION = 3
        private const val POB_ASSET_CTA_TEXT = 4
        private const val POB_ASSET_RATING = 6
        /**
         * There are no constants for ids 5 and 7, so those assets are never looked up by id in
         * this class.
         */
        private const val POB_ASSET_SPONSORED = 8
    }

    /**
     * This is set only in onAdReceived, and it stays null until then, so each later use goes
     * through a safe call.
     */
    private var nativeAd: POBNativeAd? = null
    private val nativeAdListener: POBNativeAdListener = POBNativeAdListenerImpl()
    /**
     * Builds the log text shared by the four exceptions that the icon fetch in loadIcon can hit.
     */
    val drawableImgExceptMsg: (Exception) -> String = {
        "Exception caught while converting FutureDrawable to Drawable. Exception:${it.localizedMessage}"
    }
    var loggerListener: ALPubMaticOpenWrapLoggerListener? = null

    fun logMessage(msg: String) {
        loggerListener?.log(msg)
    }

    init {
        // Registering in init means that any loader callback, success or failure, reaches this
        // instance once loadAd is called.
        nativeAdLoader.setAdLoaderListener(this)
    }

    fun loadAd() {
        // The SDK-wide compliance status is set to NOT_REQUIRED only around the loader call. The
        // previous value is then put back, so other ad requests still see the app's own setting.
        val currentStatus = OpenWrapSDK.getDSAComplianceStatus()
        OpenWrapSDK.setDSAComplianceStatus(POBDSAComplianceStatus.NOT_REQUIRED)
        nativeAdLoader.loadAd()
        OpenWrapSDK.setDSAComplianceStatus(currentStatus)
    }

    override fun onAdReceived(pobNativeAdLoader: POBNativeAdLoader, pobNativeAd: POBNativeAd) {
        logMessage("Native : Ad received.")
        this.nativeAd = pobNativeAd
        // loadIcon blocks for up to five seconds on the drawable future, so it runs on the
        // adapter's executor instead of the thread that delivered the callback.
        parentAdapter.cacheExecutorService.execute {
            loadIcon()
        }
    }

    override fun onFailedToLoad(pobNativeAdLoader: POBNativeAdLoader, pobError: POBError) {
        logMessage("Native : Failed to render ad with error - $pobError")
        maxNativeAdAdapterListener.onNativeAdLoadFailed(PubMaticMapper.toMaxError(pobError))
    }

    /**
     * Load the nativeAd icon and notify AppLovin SDK's listener with MaxNativeAd mapped parameters.
     */
    private fun loadIcon() {

        // If no ad was stored, nothing is built and MAX is never told the load finished.
        nativeAd?.let { nativeAd: POBNativeAd ->
            var drawable: Drawable? = null

            val iconImageAsset: POBNativeAdImageResponseAsset? = nativeAd.getImageAssetForId(POB_ASSET_ICON)
            // A missing icon asset is not an error: drawable stays null and the ad is still built
            // without an icon.
            if (iconImageAsset != null) {
                val imageUrl = iconImageAsset.imageURL
                try {
                    // Parsing the string as a URL rejects malformed values before a download
                    // starts, and the catch below turns them into a log line.
                    var url = URL(imageUrl)
                    val futureDrawable =
                        parentAdapter.createMaxFutureDrawable(
                            url.toString(),
                            activity.resources
                        )
                    // If the icon is not ready within five seconds, TimeoutException is caught and
                    // the ad goes ahead with no icon.
                    drawable = futureDrawable.get(5, TimeUnit.SECONDS)
                } catch (exception: ExecutionException) {
                    logMessage(drawableImgExceptMsg(exception))
                } catch (exception: InterruptedException) {
                    logMessage(drawableImgExceptMsg(exception))
                } catch (exception: TimeoutException) {
                    logMessage(drawableImgExceptMsg(exception))
                } catch (exception: MalformedURLException) {
                    logMessage(drawableImgExceptMsg(exception))
                }
            }

            // This takes a read-only copy of the result to hand to the main-thread lambda.
            val finalDrawable = drawable

            // buildNativeAd reports to MAX and attaches the media view, so it is posted to the
            // main thread.
            POBUtils.runOnMainThread {
                buildNativeAd(finalDrawable)
            }
        }
    }

    /**
     * Build a nativeAd object in the form of MaxNativeAd.
     */
    private fun buildNativeAd(iconDrawable: Drawable?) {
        // Get mapped values for AppLovin SDKs MaxNativeAd
        var maxIcon: MaxNativeAdImage? = null
        iconDrawable?.let { drawable ->
            maxIcon = MaxNativeAdImage(drawable)
        }
        val titleAsset = nativeAd?.getTitleAssetForId(POB_ASSET_TITLE)
        val descriptionAsset = nativeAd?.getDataAssetForId(POB_ASSET_DESCRIPTION)
        val ctaTextAsset = nativeAd?.getDataAssetForId(POB_ASSET_CTA_TEXT)
        val starRatingAsset = nativeAd?.getDataAssetForId(POB_ASSET_RATING)
        val advertiserAsset = nativeAd?.getDataAssetForId(POB_ASSET_SPONSORED)
        // The rating starts at 0.0, so an ad without a rating asset or value reports 0.0. A value
        // that parses, such as "4.5", gives 4.5, while one that cannot be parsed, such as "five",
        // gives null.
        var starRatingDouble: Double? = 0.0

        starRatingAsset?.value?.let { rating: String ->
            try {
                starRatingDouble = rating.toDouble()
            } catch (exception: NumberFormatException) {
                starRatingDouble = null
                logMessage(
                    "Exception caught while converting rating value in string to Double. " +
                            "Exception: ${exception.localizedMessage}"
                )
            }
        }

        // Missing title, body, call-to-action and advertiser assets become empty strings rather
        // than nulls.
        val maxNativeAd = MaxNativeAd.Builder()
            .setTitle(titleAsset?.title ?: "")
            .setBody(descriptionAsset?.value ?: "")
            .setCallToAction(ctaTextAsset?.value ?: "")
            .setStarRating(starRatingDouble)
            .setAdvertiser(advertiserAsset?.value ?: "")

        maxIcon?.let { icon ->
            maxNativeAd.setIcon(icon)
        }

        nativeAd?.mediaView?.let { mediaView ->
            maxNativeAd.setMediaView(mediaView)
        }

        // Notify AppLovin SDK's listener with loaded MaxNativeAd
        maxNativeAdAdapterListener.onNativeAdLoaded(MaxPubMaticNativeAd(maxNativeAd), null)
        // The video event listener is attached only after MAX has been told the ad loaded, and it
        // only logs events.
        nativeAd?.setVideoEventListener(POBNativeVideoAdListenerImpl())
    }

    fun destroy() {
        logMessage("Native : Ad Loader Destroyed")
        // The ad is destroyed before its loader. Clearing loggerListener afterwards silences all
        // later logging, including from the inner listeners.
        nativeAd?.destroy()
        nativeAdLoader.destroy()
        loggerListener = null
    }

    /**
     * These callbacks only start once prepareForInteraction registers views with this listener.
     * Impressions and both click variants are forwarded to MAX, while the other events are only
     * logged.
     */
    inner class POBNativeAdListenerImpl : POBNativeAdListener {
        override fun onNativeAdImpression(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdImpression")
            maxNativeAdAdapterListener.onNativeAdDisplayed(null)
        }

        override fun onNativeAdClicked(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdClicked")
            maxNativeAdAdapterListener.onNativeAdClicked()
        }

        override fun onNativeAdLeavingApplication(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdLeavingApplication")
        }

        override fun onNativeAdOpened(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdOpened")
        }

        override fun onNativeAdClosed(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdClosed")
        }

        override fun onNativeAdRendered(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdRendered")
        }

        override fun onNativeAdRenderingFailed(nativeAd: POBNativeAd, error: POBError) {
            loggerListener?.log("onNativeAdRenderingFailed: ${error.errorMessage}")
            // A rendering failure after a successful load is reported to MAX as a load failure.
            maxNativeAdAdapterListener.onNativeAdLoadFailed(PubMaticMapper.toMaxError(error))
        }

        override fun onNativeAdClicked(nativeAd: POBNativeAd, assetId: String) {
            loggerListener?.log("onNativeAdClicked")
            maxNativeAdAdapterListener.onNativeAdClicked()
        }
    }

    inner class POBNativeVideoAdListenerImpl : POBNativeAdVideoEventListener {
        override fun onAudioStateChanged(nativeAd: POBNativeAd, isMuted: Boolean) {
            loggerListener?.log("Native Video : Audio state changed - isMuted: $isMuted")
        }

        override fun onVideoStarted(nativeAd: POBNativeAd) {
            loggerListener?.log("Native Video : Video started")
        }

        override fun onVideoPaused(nativeAd: POBNativeAd) {
            loggerListener?.log("Native Video : Video paused")
        }

        override fun onVideoResumed(nativeAd: POBNativeAd) {
            loggerListener?.log("Native Video : Video resumed")
        }

        override fun onVideoCompleted(nativeAd: POBNativeAd) {
            loggerListener?.log("Native Video : Video completed")
        }
    }

    inner class MaxPubMaticNativeAd(builder: MaxNativeAd.Builder?) :
        MaxNativeAd(builder) {
        override fun prepareForInteraction(
            clickableViews: MutableList<View?>?,
            container: ViewGroup?
        ): Boolean {
            // The media view is added to the clickable views, so taps on the media view are
            // handled like taps on the other clickable views.
            clickableViews?.let { clickableViews2: MutableList<View?> ->
                mediaView?.let { clickableViews2.add(it) }
            }
            // Views are registered only when both the clickable list and the container are
            // non-null. Otherwise no impression or click events are wired up, yet true is still
            // returned.
            nativeAd?.let { nativeAd: POBNativeAd ->
                if (clickableViews != null && container != null) {
                    nativeAd.registerViewForInteraction(
                        container,
                        clickableViews,
                        nativeAdListener
                    )
                }
            }
            return true
        }

        override fun isContainerClickable(): Boolean {
            return true
        }

        /**
         * Registration touches views, so MAX is asked to call prepareForInteraction on the main
         * thread.
         */
        override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
            return true
        }
    }
}
