/*
 * Sends adapter log messages to MolocoLogger under the fixed tag "ApplovinAdapter", optionally
 * prefixed with the ad format's toTitlecase() text.
 */
package com.applovin.mediation.adapters.moloco

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType

class AdapterLogger {
    fun log(msg: String) {
        MolocoLogger.adapter("ApplovinAdapter", false, msg)
    }

    fun log(adFormatType: AdFormatType, msg: String = "") {
        val formattedMsg = adFormatType.toTitlecase() + " " + msg
        MolocoLogger.adapter("ApplovinAdapter", false, formattedMsg)
    }
}
