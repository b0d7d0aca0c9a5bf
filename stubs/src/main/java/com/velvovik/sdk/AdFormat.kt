/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.sdk

enum class AdFormat(val isAdView: Boolean) {
    BANNER(true), INTERSTITIAL(false), REWARDED(false), NATIVE(false)
}
