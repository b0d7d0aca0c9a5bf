/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.app.Application
import android.content.Context

/** Where the host's contexts come from. */
class ContextService(val activity: Activity) {
    val context: Context get() = activity
    val application: Application get() = activity.application
}
