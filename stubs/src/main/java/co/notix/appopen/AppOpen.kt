/* Stand-in for the Notix SDK: holds only the members this project calls. */
package co.notix.appopen

import co.notix.NotixFullscreen
import co.notix.NotixLoader

class AppOpenData internal constructor(val zoneId: Long)

class AppOpenLoader internal constructor(zoneId: Long) : NotixLoader<AppOpenData>(zoneId, ::AppOpenData)

object NotixAppOpen : NotixFullscreen<AppOpenData>() {
    fun createLoader(zoneId: Long): AppOpenLoader = AppOpenLoader(zoneId)
}
