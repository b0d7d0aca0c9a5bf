/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import org.json.JSONObject

/** A network's settings as the host received them. */
class MediationInfo(private val settings: JSONObject, val isDemo: Boolean = false) {
    fun readSettings(): JSONObject = settings
}
