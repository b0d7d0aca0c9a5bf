/*
 * Copies an InMobiNative ad's title, text, CTA, icon and rating into mediation native content.
 * Optional fields such as rating, price, store and media come from the ad's custom JSON. The media
 * view is built lazily and filled after layout with InMobi's primary view at the measured width.
 * Rendering resumes the native ad and detaching pauses it. Clicks go to InMobi's own click and
 * landing page call, and destroy releases the native ad.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.inmobi.ads.InMobiNative

internal class InMobiNativeAdContent(
    ad: InMobiNative
) : MediationNativeAdContent() {

    private val nativeAd: InMobiNative
    private var mediaView: FrameLayout? = null

    init {
        nativeAd = ad
        setHeadline(ad.adTitle)
        setBody(ad.adDescription)
        setCallToAction(ad.adCtaText)
        setHasVideoContent(ad.isVideo == true)
        // An empty icon URL gives no icon instead of an empty Uri.
        setIconUri(ad.adIconUrl?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })
        // This default ratio holds until the screenshot or video JSON, or the laid-out primary
        // view, supplies a ratio.
        setMediaContentAspectRatio(1.9050859f)
        val content = ad.customAdContent
        if (content != null) {
            // A rating that cannot be parsed as a number becomes null, which triggers the fallback
            // below.
            setStarRating(content.opt("rating")?.toString()?.toDoubleOrNull())
            setPrice(content.opt("price")?.toString())
            // The presence of the key alone sets the store label; its value is not read.
            if (content.has("package_name")) {
                setStore("Google Play")
            }
            // optDouble returns NaN for a missing or non-numeric ratio, so the earlier ratio is
            // kept in that case.
            content.optJSONObject("screenshots")?.let { screenshots ->
                val aspectRatio = screenshots.optDouble("aspectRatio")
                if (!aspectRatio.isNaN()) {
                    setMediaContentAspectRatio(aspectRatio.toFloat())
                }
                setMediaImageUri(
                    screenshots.opt("url")?.toString()?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
                )
            }
            // The video ratio is used only for video ads, and because it is applied after the
            // screenshot ratio it takes precedence.
            content.optJSONObject("video")?.let { video ->
                if (getHasVideoContent()) {
                    val aspectRatio = video.optDouble("aspectRatio")
                    if (!aspectRatio.isNaN())
                        setMediaContentAspectRatio(aspectRatio.toFloat())
                }
            }
        }
        // Falls back to the SDK rating field, and treats 0.0 as no rating.
        if (getStarRating() == null) {
            setStarRating(ad.adRating.toDouble())
            if (getStarRating() == 0.0) setStarRating(null)
        }
    }

    /**
     * Content also counts as expired once InMobi reports the native ad as no longer ready.
     */
    override fun isExpired(): Boolean {
        return super.isExpired() || !nativeAd.isReady
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return null
    }

    /**
     * The view is built once and reused. post defers filling it until layout has given the frame a
     * width. If the primary view's params are, say, 320x180, the ratio becomes about 1.78; a
     * height of 0 or less leaves the ratio unchanged.
     */
    override fun createMediaContentView(context: Context): View? {
        if (mediaView == null)
            mediaView = FrameLayout(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                post {
                    nativeAd.getPrimaryViewOfWidth(context, null, this, width)?.let { main ->
                        addView(main)
                        if (main.layoutParams.height > 0) {
                            setMediaContentAspectRatio(
                                main.layoutParams.width.toFloat() / main.layoutParams.height
                            )
                        }
                    }
                }
            }
        return mediaView
    }

    override fun onRenderedInView(
        view: ViewGroup, container: ViewGroup,
        assets: NativeAdAssetViews, listener: MediationAdListener
    ) {
        // Hands the clickable asset views to overrideClickHandling, then resumes the native ad,
        // which onDetachFromView pauses again.
        overrideClickHandling(assets.getClickableViews())
        nativeAd.resume()
    }

    override fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews
    ) {
        nativeAd.pause()
    }

    override fun onClick(view: View) {
        nativeAd.reportAdClickAndOpenLandingPage()
    }

    /**
     * Dropping the media view means a later createMediaContentView call would build a new frame.
     */
    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
        mediaView = null
    }
}
