/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import org.json.JSONObject

/** A network's settings as the host received them. */
/** adType is the ad type the host asks for (1 banner, 2 interstitial, 4 rewarded). */
class MediationInfo @JvmOverloads constructor(private val settings: JSONObject, val isDemo: Boolean = false, val adType: Int = 0) {
    fun readSettings(): JSONObject = settings
}
