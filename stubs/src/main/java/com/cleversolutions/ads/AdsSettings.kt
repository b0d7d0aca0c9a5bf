/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads

/** The app's ad settings; the host hands them to adapters and agents. */
class AdsSettings {
    var debugMode = false
    /** 0 unset, 1 children, 2 not children. */
    var taggedAudience = 0
    /** 0 unknown, 1 given, 2 denied. */
    var userConsent = 0
    /** 0 unknown, 1 opt-in, 2 opt-out. */
    var ccpaStatus = 0
    var mutedAdSounds = false
}
