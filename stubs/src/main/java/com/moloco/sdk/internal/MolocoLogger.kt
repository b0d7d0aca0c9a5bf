/* Stand-in for the Moloco SDK: holds only the members this project calls. */
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    fun adapter(tag: String, forceLogging: Boolean, msg: String) {
        Log.d(tag, msg)
    }
}
