/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads

/** A failure reported to the host: a code and an optional message. The named ones are the host's own. */
class AdError @JvmOverloads constructor(val code: Int, val message: String? = null) {
    override fun toString() = "AdError($code, $message)"

    companion object {
        @JvmField val NOT_READY = AdError(1, "Ad not ready")
        @JvmField val NO_FILL = AdError(3, "No Fill")
        @JvmField val NO_CONNECTION = AdError(4, "No internet connection")
        @JvmField val NOT_INITIALIZED = AdError(5, "Not initialized")
        @JvmField val EXPIRED = AdError(6, "Ad expired")
    }
}
