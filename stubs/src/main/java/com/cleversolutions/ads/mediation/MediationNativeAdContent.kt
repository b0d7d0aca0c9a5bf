/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

/** A native ad's assets as a network hands them to the host's native view. */
open class MediationNativeAdContent {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var starRating: Double? = null
    var icon: Drawable? = null
    var iconUri: Uri? = null
    var mediaImage: Drawable? = null
    var mediaImageUri: Uri? = null
    var hasVideoContent = false
    var adChoicesContent: View? = null

    open fun createMediaContentView(context: Context): View? = null

    open fun destroy() {}
}
