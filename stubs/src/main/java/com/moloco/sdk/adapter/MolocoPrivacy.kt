/* Stand-in for the Moloco SDK: holds only the members this project calls. */
package com.moloco.sdk.adapter

import android.util.Log

object MolocoPrivacy {
    /** The settings last given, or null. */
    var privacySettings: PrivacySettings? = null
        private set

    fun setPrivacy(privacySettings: PrivacySettings) {
        Log.i("MolocoPrivacy", "user consent ${privacySettings.isUserConsent}, age restricted ${privacySettings.isAgeRestrictedUser}, do not sell ${privacySettings.isDoNotSell}")
        this.privacySettings = privacySettings
    }

    class PrivacySettings {
        var isUserConsent: Boolean? = null
        var isAgeRestrictedUser: Boolean? = null
        var isDoNotSell: Boolean? = null
    }
}
