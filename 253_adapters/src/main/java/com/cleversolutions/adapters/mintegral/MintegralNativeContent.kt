/*
 * Copies a Campaign's text, rating, images and URLs into the mediation native-content slots and
 * attaches an MBAdChoice for the campaign. The media view is created on demand, wired to the
 * listener passed in, and destroyed with the content.
 */
package com.cleversolutions.adapters.mintegral

import android.content.Context
import android.net.Uri
import android.view.View
import com.cleversolutions.ads.mediation.MediationNativeAdContent
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice

internal class MintegralNativeContent(
    private val campaign: Campaign,
    context: Context,
    hasVideo: Boolean,
    private val listener: OnMBMediaViewListener
) : MediationNativeAdContent() {

    private var mediaView: MBMediaView? = null

    init {
        headline = campaign.appName
        body = campaign.appDesc
        callToAction = campaign.adCall
        // The campaign rating is widened to Double for starRating.
        starRating = campaign.rating.toDouble()
        icon = campaign.iconDrawable
        // URIs are set only for non-null, non-empty URLs; otherwise iconUri and mediaImageUri keep
        // their defaults.
        campaign.iconUrl?.let {
            if (it.isNotEmpty()) iconUri = Uri.parse(it)
        }
        mediaImage = campaign.bigDrawable
        campaign.imageUrl?.let {
            if (it.isNotEmpty()) mediaImageUri = Uri.parse(it)
        }
        // Supplied by the caller; MintegralNativeBannerAgent passes true only for heights above
        // 120.
        hasVideoContent = hasVideo
        adChoicesContent = MBAdChoice(context).apply { setCampaign(campaign) }
    }

    override fun createMediaContentView(context: Context): View {
        // Starts with video sound off and forwards media events to the listener. The view is kept
        // so destroy can tear it down.
        return MBMediaView(context).apply {
            setVideoSoundOnOff(false)
            setNativeAd(campaign)
            setOnMediaViewListener(listener)
            mediaView = this
        }
    }

    override fun destroy() {
        super.destroy()
        // mediaView stays null until createMediaContentView runs, in which case only the base
        // cleanup happens.
        mediaView?.destory()
    }

}
