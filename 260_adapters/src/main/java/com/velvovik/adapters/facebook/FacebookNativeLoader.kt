/*
 * Presents an Audience Network native ad as mediation native content. Loading starts in the
 * constructor. The first load callback either copies the ad's assets into the inherited content
 * fields and reports success, or reports a failure. Rendering registers the ad's views for
 * interaction, and detaching unregisters them. Click and impression callbacks are sent to the
 * inherited listener.
 */
package com.velvovik.adapters.facebook

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.cleversolutions.ads.AdError
import com.facebook.ads.Ad
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener

class FacebookNativeLoader(
    request: MediationNativeAdRequest
) : MediationNativeAdContent(), MediationAdLoader, NativeAdListener {

    private val nativeAd: NativeAd
    /**
     * Cleared after the first load callback, so the request gets only one result.
     */
    private var request: MediationNativeAdRequest? = request

    init {
        val ad = NativeAd(request.context, request.unitId)
        nativeAd = ad

        FacebookAdHelper.bindAd(ad, request)

        // The media cache flag is set to ALL, and a preloaded icon view is requested so that its
        // drawable can be read in fillContent.
        ad.loadAd(
            ad.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(request.bidResponse)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withPreloadedIconView(-1, -1)
                .build()
        )
    }

    /**
     * Called only from onAdLoaded, after the ad has been checked as still valid.
     */
    private fun fillContent() {
        headline = nativeAd.adHeadline
        advertiser = nativeAd.advertiserName
        body = nativeAd.adUntrimmedBodyText
        callToAction = nativeAd.adCallToAction

        val adImage = nativeAd.adCoverImage
        // A missing cover image or URL leaves mediaImageUri null instead of parsing an empty
        // value.
        mediaImageUri = adImage?.url?.let { Uri.parse(it) }

        icon = nativeAd.preloadedIconViewDrawable
        val adIcon = nativeAd.adIcon
        iconUri = adIcon?.url?.let { Uri.parse(it) }

        mediaContentAspectRatio = nativeAd.aspectRatio
        // Only the VIDEO creative type sets hasVideoContent, and every other type counts as
        // non-video.
        hasVideoContent = nativeAd.adCreativeType == NativeAd.AdCreativeType.VIDEO
    }


    override fun createAdChoicesContentView(context: Context): View? {
        // The options view is a single icon at 15 dp, tied to this native ad.
        return AdOptionsView(context, nativeAd, null).apply {
            setIconSizeDp(15)
            setSingleIcon(true)
        }
    }

    /**
     * Cached so that every call returns the same MediaView, and that view is the one registered in
     * onRenderedInView.
     */
    private var mediaView: MediaView? = null
    override fun createMediaContentView(context: Context): MediaView {
        return mediaView ?: MediaView(context).also { mediaView = it }
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
    }

    override fun isExpired(): Boolean {
        // Expired when the base class says so or when the SDK has invalidated the ad.
        return super.isExpired() || nativeAd.isAdInvalidated
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val clickableViews = assets.clickableViews

        // Nothing is registered for interaction without clickable views
        if (clickableViews.isEmpty()) return
        // The media view is added to the clickable views, so taps on the media also count as ad
        // clicks.
        val mediaView = createMediaContentView(view.context)
        clickableViews.add(mediaView)

        nativeAd.registerViewForInteraction(
            view, mediaView, assets.iconView, clickableViews
        )
    }

    override fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        super.onDetachFromView(view, container, assets)
        // Unregistering undoes registerViewForInteraction after the base detach has run.
        nativeAd.unregisterView()
    }

    override fun onAdLoaded(ad: Ad?) {
        // The request is cleared before reporting, so any later load or error callback is ignored.
        val request = request ?: return
        this.request = null
        // An ad that is already invalidated when it loads fails with EXPIRED, and its content is
        // never filled.
        if (nativeAd.isAdInvalidated) {
            request.onFailure(AdError.EXPIRED)
        } else {
            fillContent()
            request.onSuccess(this)
        }
    }

    /**
     * After a load, errors find request null and nothing is reported, because native content has
     * no show-failure path here.
     */
    override fun onError(ad: Ad?, error: com.facebook.ads.AdError) {
        request?.onFailure(FacebookAdHelper.toAdError(error))
        request = null
    }

    override fun onAdClicked(ad: Ad?) {
        listener?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        listener?.onAdImpression(this)
    }

    override fun onMediaDownloaded(ad: Ad?) {
        // Media download has no matching mediation event
    }
}
