/*
 * Adapts one PubMatic native ad loader to a MAX native adapter listener: the constructor registers
 * this object as the loader's listener, and loadAd starts the request. When an ad arrives, it is
 * stored in pobNativeAd and rendering moves to the parent adapter's cache executor. There
 * populateAd downloads the main image and, for template 2, the icon, blocking up to 10 s each. It
 * then builds a MaxNativeAd on the main thread from the title and data assets and reports it as
 * loaded. MaxPubMaticNativeAd later registers the views with POBNativeAdListenerImpl, which
 * forwards impressions, clicks and rendering failures to the MAX listener.
 */
package com.applovin.mediation.openwrap

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.pubmatic.sdk.nativead.response.POBNativeAdImageResponseAsset
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ALPubMaticOpenWrapNative(activity: Activity,
                               parentAdapter: ALPubMaticOpenWrapMediationAdapter,
                               nativeAdLoader: POBNativeAdLoader,
                               maxNativeAdAdapterListener: MaxNativeAdAdapterListener) : POBNativeAdLoaderListener {

  private val activity = activity
  private val parentAdapter = parentAdapter
  private val nativeAdLoader = nativeAdLoader
  private val adapterListener = maxNativeAdAdapterListener
  /**
   * Shared by all four catch blocks in loadDrawable, so every download failure is logged with the
   * same prefix plus the exception's localized message.
   */
  val drawableImgExceptMsg: (Exception) -> String = { e: Exception -> "Cannot download drawable resource for MaxPubMaticNative Ad. " + e.localizedMessage }

  var loggerListener: ALPubMaticOpenWrapLoggerListener? = null
  /**
   * 1 means the small template with no icon, and any other value fetches the icon. The
   * instantiator sets it after construction, and it is read on both the executor thread and the
   * main thread.
   */
  var templateType = 0
  /**
   * Written in onAdReceived, then read by populateAd and again by prepareForInteraction when the
   * views are registered.
   */
  private var pobNativeAd: POBNativeAd? = null
  private val adListener: POBNativeAdListener = POBNativeAdListenerImpl()
  private var mediaImageView: ImageView? = null

  init {
    // Registering in init makes this object the loader's listener before loadAd can be called.
    nativeAdLoader.setAdLoaderListener(this)
  }

  companion object {

    /**
     * Called from the cache executor thread. The images are fetched here; populateAd hands view
     * creation to the main thread because an ImageView is created there.
     */
    private fun scheduleRender(obj: ALPubMaticOpenWrapNative) {
      populateAd(obj)
    }

    private fun populateAd(obj: ALPubMaticOpenWrapNative) {
      // If no ad has been stored, nothing runs and the MAX listener gets no callback.
      obj.pobNativeAd?.let {
        var mediaImg: Drawable? = null
        var mediaImage: MaxNativeAdImage? = null
        // Id 5 is the MAIN image asset the instantiator requests for both templates; loadDrawable
        // blocks this executor thread while it downloads.
        val mediaAsset: POBNativeAdImageResponseAsset? = it.getImageAssetForId(5)
        if (mediaAsset != null) {
          mediaImg = obj.loadDrawable(mediaAsset.getImageURL(), obj.activity)
        }

        var iconImg: Drawable? = null
        // Only template 2 requests icon asset 2, so only that template downloads an icon.
        if (obj.templateType == 2) {
          val iconImgAsset: POBNativeAdImageResponseAsset? = it.getImageAssetForId(2)
          if (iconImgAsset != null) {
            iconImg = obj.loadDrawable(iconImgAsset.getImageURL(), obj.activity)
          }
        }

        POBUtils.runOnMainThread {
          obj.mediaImageView = ImageView(obj.activity)
          // Despite its name, mediaImage carries the icon drawable, not the main image.
          if (obj.templateType == 2 && iconImg != null) {
            mediaImage = MaxNativeAdImage(iconImg)
          }

          if (mediaImg != null) {
            obj.mediaImageView?.setImageDrawable(mediaImg)
          }

          val titleText = it.getTitleAssetForId(1)
          val descriptionText = it.getDataAssetForId(3)
          val ctaText = it.getDataAssetForId(4)
          val rating = it.getDataAssetForId(6)
          val sponsored = it.getDataAssetForId(8)

          var ratingVal: Double? = null
          try {
            // A missing asset or value gives 0.0. A non-numeric string such as "n/a" throws, so
            // ratingVal stays null and setStarRating receives null, while "4.5" gives 4.5.
            ratingVal = if (rating != null && rating.getValue() != null) rating.getValue().toDouble() else 0.0
          } catch (e: NumberFormatException) {
            obj.logMessage("Exception caught while converting rating value in string to Double. Exception: " + e.localizedMessage)
          }

          // Any missing title, body, call-to-action or advertiser becomes an empty string.
          val builder = MaxNativeAd.Builder()
            .setTitle(if (titleText?.getTitle() != null) titleText.getTitle() else "")
            .setBody(if (descriptionText?.getValue() != null) descriptionText.getValue() else "")
            .setCallToAction(if (ctaText?.getValue() != null) ctaText.getValue() else "")
            .setStarRating(ratingVal)
            .setAdvertiser(if (sponsored?.getValue() != null) sponsored.getValue() else "")

          // mediaImageView was just created above, so a media view is always set, even when the
          // main-image download returned null and the view is empty.
          obj.mediaImageView?.let { mediaView -> builder.setMediaView(mediaView) }
          if (obj.templateType != 1 && mediaImage != null) {
            builder.setIcon(mediaImage)
          }

          // Create a container object for the ad assets
          val maxNativeAd = obj.MaxPubMaticNativeAd(builder)
          obj.adapterListener.onNativeAdLoaded(maxNativeAd, null)
        }
      }
    }
  }

  /**
   * Logs first, because loggerListener is cleared afterwards.
   */
  fun destroy() {
    loggerListener?.log("Native : Ad Loader Destroyed")
    pobNativeAd?.destroy()
    nativeAdLoader.destroy()
    loggerListener = null
    mediaImageView = null
  }

  @SuppressLint("MissingPermission")
  fun loadAd() {
    // Load with DSA compliance set to not required, then restore the previous status
    val status = OpenWrapSDK.getDSAComplianceStatus()
    OpenWrapSDK.setDSAComplianceStatus(POBDSAComplianceStatus.NOT_REQUIRED)
    // The caller's DSA status is restored as soon as loadAd returns.
    nativeAdLoader.loadAd()
    OpenWrapSDK.setDSAComplianceStatus(status)
  }

  override fun onAdReceived(pobNativeAdLoader: POBNativeAdLoader, pobNativeAd: POBNativeAd) {
    loggerListener?.log("Native : Ad received.")
    this.pobNativeAd = pobNativeAd
    // Rendering leaves the callback thread because loadDrawable waits on network futures.
    parentAdapter.cacheExecutorService.execute { scheduleRender(this) }
  }

  override fun onFailedToLoad(pobNativeAdLoader: POBNativeAdLoader, pobError: POBError) {
    logMessage("Native : Failed to render ad with error - $pobError")
    adapterListener.onNativeAdLoadFailed(PubMaticParamUtils.toMaxAdapterError(pobError))
  }

  private fun logMessage(log: String) {
    loggerListener?.log(log)
  }

  /**
   * Parses the string as a URL first, so a malformed address fails before any download starts. It
   * then waits up to 10 s on the parent adapter's drawable future. Each of the four caught
   * exceptions is logged and yields null; other exceptions propagate to the caller.
   */
  private fun loadDrawable(imageUrl: String, context: Context): Drawable? {
    var drawable: Drawable? = null
    try {
      val url = URL(imageUrl)
      val future = parentAdapter.createMaxFutureDrawable(url.toString(), context.resources)
      drawable = future[10, TimeUnit.SECONDS]
    } catch (e: ExecutionException) {
      logMessage(drawableImgExceptMsg.invoke(e))
    } catch (e: InterruptedException) {
      logMessage(drawableImgExceptMsg.invoke(e))
    } catch (e: TimeoutException) {
      logMessage(drawableImgExceptMsg.invoke(e))
    } catch (e: MalformedURLException) {
      logMessage(drawableImgExceptMsg.invoke(e))
    }
    return drawable
  }

  // A custom NativeAd object, to provide Native ad assets
  inner class MaxPubMaticNativeAd(builder: MaxNativeAd.Builder?) : MaxNativeAd(builder) {
    /**
     * Returning true asks MAX to call prepareForInteraction on the main thread.
     */
    override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
      return true
    }

    override fun isContainerClickable(): Boolean {
      return true
    }

    override fun prepareForInteraction(clickableViews: MutableList<View>?, container: ViewGroup?): Boolean {
      // Adding the media view makes taps on the image count as clicks.
      if (clickableViews != null && mediaView != null) {
        clickableViews.add(mediaView)
      }

      val ad = pobNativeAd
      // Registration is skipped when the list, the container or the stored ad is null, yet true is
      // still returned.
      if (clickableViews != null && container != null && ad != null) {
        ad.registerViewForInteraction(container, clickableViews, adListener)
      }
      return true
    }
  }

  inner class POBNativeAdListenerImpl : POBNativeAdListener {
    override fun onNativeAdRendered(nativeAd: POBNativeAd) {
      loggerListener?.log("onNativeAdRendered")
    }

    override fun onNativeAdRenderingFailed(nativeAd: POBNativeAd, error: POBError) {
      loggerListener?.log("onNativeAdRenderingFailed: " + error.errorMessage)
      // A rendering failure after loading is reported to MAX as a load failure.
      adapterListener.onNativeAdLoadFailed(PubMaticParamUtils.toMaxAdapterError(error))
    }

    override fun onNativeAdImpression(nativeAd: POBNativeAd) {
      loggerListener?.log("onNativeAdImpression")
      adapterListener.onNativeAdDisplayed(null)
    }

    override fun onNativeAdClicked(nativeAd: POBNativeAd) {
      loggerListener?.log("onNativeAdClicked")
      adapterListener.onNativeAdClicked()
    }

    /**
     * Both click overloads forward the same click to MAX and ignore assetId.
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

}
