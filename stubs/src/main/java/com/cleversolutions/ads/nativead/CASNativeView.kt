/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.nativead

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.MediationNativeAdContent

/** The host's native ad view: headline, body, icon, media, ad choices and call to action. */
class CASNativeView(context: Context) : LinearLayout(context) {
    val headlineView = TextView(context)
    val bodyView = TextView(context)
    val iconView = ImageView(context)
    val mediaView = FrameLayout(context)
    val callToActionView = Button(context)

    /** The views that take the ad's clicks. */
    val clickableViews: List<View> get() = listOf(headlineView, bodyView, iconView, callToActionView)

    init {
        orientation = VERTICAL
    }

    fun renderAd(content: MediationNativeAdContent, size: AdSize) {
        removeAllViews()
        headlineView.text = content.headline
        bodyView.text = content.body
        callToActionView.text = content.callToAction
        iconView.setImageDrawable(content.icon)
        mediaView.removeAllViews()
        content.createMediaContentView(context)?.let { mediaView.addView(it) }
        listOf(iconView, headlineView, bodyView, mediaView, callToActionView).forEach { addView(it) }
        content.adChoicesContent?.let { addView(it) }
    }
}
