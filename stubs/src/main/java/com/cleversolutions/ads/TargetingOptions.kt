/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads

import android.location.Location

/** The app's audience targeting: age 0 unset; gender 0 unset, 1 male, 2 female. */
class TargetingOptions {
    var age = 0
    var gender = 0
    var location: Location? = null
}
