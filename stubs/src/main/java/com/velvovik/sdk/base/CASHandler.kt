/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper

object CASHandler {
    /** Runs on the main thread: at once when already there, else posted. */
    fun main(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
