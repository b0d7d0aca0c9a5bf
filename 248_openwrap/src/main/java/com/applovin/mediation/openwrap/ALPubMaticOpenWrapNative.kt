/*
 * Adapts a PubMatic native ad loader to the MAX native ad adapter listener. The constructor
 * registers this object as the loader's listener, and loadAd starts a request. When an ad arrives,
 * onAdReceived stores it in nativeAd and runs ImageLoadTask on the parent adapter's executor. That
 * task fetches the main image, and for template type 2 the icon, by blocking on future drawables.
 * It then builds an ImageView media view and a MaxPubMaticNativeAd on the main thread and reports
 * it with onNativeAdLoaded. The fields nativeAd, mediaView and templateType are shared by the
 * executor thread and the main thread, and destroy clears nativeAd so that a pending build stops.
 */
package com.applovin.mediation.openwrap

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAd.Builder
import com.applovin.mediation.nativeAds.MaxNativeAd.MaxNativeAdImage
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.common.utility.POBUtils
import com.pubmatic.sdk.nativead.POBNativeAd
import com.pubmatic.sdk.nativead.POBNativeAdListener
import com.pubmatic.sdk.nativead.POBNativeAdLoader
import com.pubmatic.sdk.nativead.POBNativeAdLoaderListener
import com.pubmatic.sdk.nativead.response.POBNativeAdDataResponseAsset
import com.pubmatic.sdk.nativead.response.POBNativeAdImageResponseAsset
import com.pubmatic.sdk.nativead.response.POBNativeAdTitleResponseAsset
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ALPubMaticOpenWrapNative(
    private val activity: Activity,
    private val parentAdapter: ALPubMaticOpenWrapMediationAdapter,
    private val nativeAdLoader: POBNativeAdLoader,
    maxNativeAdAdapterListener: MaxNativeAdAdapterListener
) : POBNativeAdLoaderListener {

    /**
     * Optional log sink; while it is null, every log call in this class does nothing.
     */
    var loggerListener: ALPubMaticOpenWrapLoggerListener? = null
    /**
     * Builds the log text for a failed image fetch; both fetches share it in all four of their
     * catch branches.
     */
    val drawableImgExceptMsg: (Exception) -> String =
        { e -> "Native : Failed to fetch image drawable - " + e.localizedMessage }
    private val adapterListener: MaxNativeAdAdapterListener

    /**
     * Set in onAdReceived and cleared in destroy; the build task checks it before fetching and
     * again on the main thread.
     */
    private var nativeAd: POBNativeAd? = null
    /**
     * A single listener instance, passed to registerViewForInteraction for each prepared ad; it
     * forwards impressions and clicks to adapterListener.
     */
    private val nativeAdListener: POBNativeAdListener = POBNativeAdListenerImpl()
    /**
     * Replaced with a new ImageView on each build and added to the clickable views in
     * prepareForInteraction.
     */
    private var mediaView: ImageView? = null
    /**
     * Read on the executor and main threads during a build; the value 2 makes the build fetch and
     * set an icon.
     */
    var templateType = 0

    init {
        this.adapterListener = maxNativeAdAdapterListener
        // Routes the loader's onAdReceived and onFailedToLoad callbacks to this instance.
        nativeAdLoader.setAdLoaderListener(this)
    }

    fun destroy() {
        log("Native : Ad Loader Destroyed")
        // Destroys and drops the received ad before the loader, so a build still queued builds
        // nothing. After this, log calls are ignored because loggerListener is null.
        nativeAd?.destroy()
        nativeAd = null
        nativeAdLoader.destroy()
        loggerListener = null
        mediaView = null
    }

    /**
     * Suppresses the lint missing-permission warning on the loader call; the outcome arrives later
     * in onAdReceived or onFailedToLoad.
     */
    @SuppressLint("MissingPermission")
    fun loadAd() {
        nativeAdLoader.loadAd()
    }

    override fun onAdReceived(pobNativeAdLoader: POBNativeAdLoader, pobNativeAd: POBNativeAd) {
        log("Native : Ad received.")
        // The ad is stored before the task is queued because the task reads it through nativeAd
        // rather than taking it as an argument.
        nativeAd = pobNativeAd
        // Image fetching blocks for up to 10 seconds per image, so it runs on the executor and not
        // on the callback thread.
        parentAdapter.cacheExecutorService.execute(
            ImageLoadTask(this)
        )
    }

    override fun onFailedToLoad(pobNativeAdLoader: POBNativeAdLoader, pobError: POBError) {
        log("Native : Failed to render ad with error - $pobError")
        // Converts the PubMatic error with OpenWrapHelper.toMaxError before passing it to MAX.
        adapterListener.onNativeAdLoadFailed(OpenWrapHelper.toMaxError(pobError))
    }

    private fun log(msg: String)
    {
        loggerListener?.log(msg)
    }

    /**
     * Only rendering failure, impression and the two click callbacks reach MAX; the other
     * callbacks are only logged.
     */
    inner class POBNativeAdListenerImpl : POBNativeAdListener {

        override fun onNativeAdRendered(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdRendered")
        }

        override fun onNativeAdRenderingFailed(
            nativeAd: POBNativeAd,
            error: POBError
        ) {
            loggerListener?.log("onNativeAdRenderingFailed: " + error.errorMessage)
            // A rendering failure is reported to MAX as a load failure.
            adapterListener.onNativeAdLoadFailed(OpenWrapHelper.toMaxError(error))
        }

        override fun onNativeAdImpression(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdImpression")
            // Reports the impression with no extra info bundle.
            adapterListener.onNativeAdDisplayed(null)
        }

        override fun onNativeAdClicked(nativeAd: POBNativeAd) {
            loggerListener?.log("onNativeAdClicked")
            adapterListener.onNativeAdClicked()
        }

        /**
         * A click on a specific asset is reported the same way as a click on the whole ad.
         */
        override fun onNativeAdClicked(nativeAd: POBNativeAd, assetId: String) {
            loggerListener?.log("onNativeAdClicked")
            adapterListener.onNativeAdClicked()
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
    }

    /**
     * An inner class, so prepareForInteraction can reach the outer nativeAd and nativeAdListener.
     */
    inner class MaxPubMaticNativeAd(builder: Builder?) :
        MaxNativeAd(builder) {

        override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
            return true
        }

        override fun isContainerClickable(): Boolean {
            return true
        }

        override fun prepareForInteraction(
            views: MutableList<View>?,
            viewGroup: ViewGroup?
        ): Boolean {
            // The media view set on this ad's builder
            this.mediaView?.let {
                views?.add(it)
            }

            // Views are registered only when the ad, the container and the view list are all
            // non-null; otherwise nothing is registered, yet the method still returns true.
            nativeAd?.let { ad ->
                viewGroup?.let { container ->
                    views?.let { clickableViews ->
                        ad.registerViewForInteraction(container, clickableViews, nativeAdListener)
                    }
                }
            }
            return true
        }
    }

    /**
     * Holds the outer native instance under the name parentAdapter; the executor runs it once per
     * received ad.
     */
    private class ImageLoadTask constructor(private val parentAdapter: ALPubMaticOpenWrapNative) :
        Runnable {
        override fun run() {
            // The images are fetched on this executor thread; the build task posts the view
            // building to the main thread, because it creates an ImageView, and Android views must
            // be created on the main thread.
            NativeAdBuildTask(this).run()
        }

        private class NativeAdBuildTask(private val imageLoadTask: ImageLoadTask) : Runnable {
            override fun run() {
                // If destroy has already run, nothing is fetched or built and the listener gets no
                // callback.
                if (imageLoadTask.parentAdapter.nativeAd != null) {
                    // The main image is fetched for every template type. If any of the four caught
                    // exceptions is thrown, drawable stays null and the ad is built without a main
                    // image.
                    val mainImageDrawable = run {
                        var drawable: Drawable? = null
                        val mainImageAsset: POBNativeAdImageResponseAsset? =
                            imageLoadTask.parentAdapter.nativeAd?.getImageAssetForId(NATIVE_ASSET_MAIN_IMAGE)
                        mainImageAsset?.let {
                            val mainImageLoadUrl = mainImageAsset.imageURL
                            try {
                                // Parsing the string as a URL only checks that it is well formed;
                                // a bad string goes to the MalformedURLException branch.
                                val url = URL(mainImageLoadUrl)
                                drawable = imageLoadTask.parentAdapter.parentAdapter
                                    .createMaxFutureDrawable(
                                        url.toString(),
                                        imageLoadTask.parentAdapter.activity.resources
                                    )
                                    .get(10, TimeUnit.SECONDS)
                            } catch (e: ExecutionException) {
                                imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                            } catch (e: InterruptedException) {
                                imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                            } catch (e: TimeoutException) {
                                imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                            } catch (e: MalformedURLException) {
                                imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                            }
                        }
                        drawable
                    }
                    // The icon fetch follows the same steps and failure handling as the main
                    // image, so for template type 2 the thread can block for up to 20 seconds in
                    // total.
                    val logoImageDrawable = run {
                        var drawable: Drawable? = null
                        // Only template type 2 loads an icon
                        if (imageLoadTask.parentAdapter.templateType == 2) {
                            val iconAsset = imageLoadTask.parentAdapter.nativeAd?.getImageAssetForId(NATIVE_ASSET_ICON_IMAGE)
                            iconAsset?.let {
                                val logoImageLoadUrl = iconAsset.imageURL
                                try {
                                    val url = URL(logoImageLoadUrl)
                                    drawable = imageLoadTask.parentAdapter.parentAdapter
                                        .createMaxFutureDrawable(
                                            url.toString(),
                                            imageLoadTask.parentAdapter.activity.resources
                                        )
                                        .get(10, TimeUnit.SECONDS)
                                } catch (e: ExecutionException) {
                                    imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                                } catch (e: InterruptedException) {
                                    imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                                } catch (e: TimeoutException) {
                                    imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                                } catch (e: MalformedURLException) {
                                    imageLoadTask.parentAdapter.log(imageLoadTask.parentAdapter.drawableImgExceptMsg(e))
                                }
                            }
                        }
                        drawable
                    }
                    // Views are built on the main thread, and only while the ad is not destroyed.
                    POBUtils.runOnMainThread {
                        // destroy may have run while the images were being fetched; this check
                        // stops the build after that.
                        if (imageLoadTask.parentAdapter.nativeAd == null) return@runOnMainThread
                        var logoImage: MaxNativeAdImage? = null
                        // The ImageView uses the activity as its context. If the main drawable is
                        // null, it stays without an image but is still set as the media view.
                        imageLoadTask.parentAdapter.mediaView = ImageView(imageLoadTask.parentAdapter.activity)
                        if (imageLoadTask.parentAdapter.templateType == 2) {
                            logoImageDrawable?.let {
                                logoImage =
                                    MaxNativeAdImage(
                                        it
                                    )
                            }
                        }
                        imageLoadTask.parentAdapter.mediaView?.let {
                            mainImageDrawable?.let { drawable ->
                                it.setImageDrawable(
                                    drawable
                                )
                            }
                        }

                        val headline: POBNativeAdTitleResponseAsset? =
                            imageLoadTask.parentAdapter.nativeAd?.getTitleAssetForId(NATIVE_ASSET_HEADLINE)
                        val body: POBNativeAdDataResponseAsset? =
                            imageLoadTask.parentAdapter.nativeAd?.getDataAssetForId(NATIVE_ASSET_BODY)
                        val cta: POBNativeAdDataResponseAsset? =
                            imageLoadTask.parentAdapter.nativeAd?.getDataAssetForId(NATIVE_ASSET_CALL_TO_ACTION)
                        val rating: POBNativeAdDataResponseAsset? =
                            imageLoadTask.parentAdapter.nativeAd?.getDataAssetForId(NATIVE_ASSET_RATING)
                        // A missing asset or value gives 0.0, and an unparsable value stays null.
                        // For example, "4.5" gives 4.5 and "abc" gives null plus a log line.
                        var ratingValue: Double? = null
                        val ratingValueInString = rating?.value
                        try {
                            ratingValue =
                                ratingValueInString?.toDouble() ?: 0.0
                        } catch (e: NumberFormatException) {
                            imageLoadTask.parentAdapter.log("Exception caught while converting rating value in string to Double. Exception: " + e.localizedMessage)
                        }
                        val sponsored: POBNativeAdDataResponseAsset? =
                            imageLoadTask.parentAdapter.nativeAd?.getDataAssetForId(NATIVE_ASSET_SPONSORED)
                        // Missing text assets become empty strings, so every text field is
                        // non-null.
                        val adBuilder: Builder = Builder()
                            .setTitle(headline?.title ?: "")
                            .setBody(body?.value ?: "")
                            .setCallToAction(cta?.value ?: "")
                            .setStarRating(ratingValue)
                            .setAdvertiser(sponsored?.value ?: "")

                        imageLoadTask.parentAdapter.mediaView?.let {
                            adBuilder.setMediaView(it)
                        }
                        // logoImage is non-null only for template type 2 with a fetched icon, so
                        // the icon is set only in that case.
                        if (imageLoadTask.parentAdapter.templateType != 1 && logoImage != null
                        ) adBuilder.setIcon(
                            logoImage
                        )
                        val pubMaticNativeAd: MaxNativeAd = imageLoadTask.parentAdapter.MaxPubMaticNativeAd(adBuilder)
                        // Reports the built ad with no extra info bundle; this is the only success
                        // path to MAX.
                        imageLoadTask.parentAdapter.adapterListener.onNativeAdLoaded(pubMaticNativeAd, null)
                    }
                }
            }
        }
    }

    /**
     * Asset ids used for the lookups on the received ad; the code treats a null lookup result as
     * an absent asset.
     */
    companion object {
        private const val NATIVE_ASSET_HEADLINE: Int = 1
        private const val NATIVE_ASSET_BODY: Int = 3
        private const val NATIVE_ASSET_RATING: Int = 6
        private const val NATIVE_ASSET_SPONSORED: Int = 8
        private const val NATIVE_ASSET_CALL_TO_ACTION: Int = 4
        private const val NATIVE_ASSET_ICON_IMAGE: Int = 2
        private const val NATIVE_ASSET_MAIN_IMAGE: Int = 5
    }
}
