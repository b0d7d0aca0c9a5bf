/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.sdk.base

object CASHandler {
    /** Runs on the main thread, as the CAS host's handler does. */
    fun main(block: () -> Unit) = com.cleversolutions.basement.CASHandler.main(Runnable(block))
}
