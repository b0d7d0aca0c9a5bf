/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import android.view.View
import com.cleversolutions.ads.AdSize

/** A banner agent: the host sets the size it asks for; the agent's view is what it shows. */
abstract class MediationBannerAgent : MediationAgent() {
    var size: AdSize = AdSize.BANNER

    /** 0 banner, 1 leaderboard, 2 medium rectangle. */
    val loadedSizeIndex: Int get() = when (size) {
        AdSize.LEADERBOARD -> 1
        AdSize.MEDIUM_RECTANGLE -> 2
        else -> 0
    }

    val sizeId: Int get() = loadedSizeIndex

    var refreshTimerPause = false

    open fun getView(): View? = null
}
