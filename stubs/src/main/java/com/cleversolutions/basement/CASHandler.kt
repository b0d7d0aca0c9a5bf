/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper

object CASHandler {
    /** Runs on the main thread: at once when already there, else posted. */
    fun main(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else post(runnable)
    }

    fun post(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
