/* Stand-in for the Notix SDK: holds only the members this project calls. */
package co.notix.interstitial

import co.notix.NotixFullscreen
import co.notix.NotixLoader

class InterstitialData internal constructor(val zoneId: Long)

class InterstitialLoader internal constructor(zoneId: Long) : NotixLoader<InterstitialData>(zoneId, ::InterstitialData)

object NotixInterstitial : NotixFullscreen<InterstitialData>() {
    fun createLoader(zoneId: Long): InterstitialLoader = InterstitialLoader(zoneId)
}
