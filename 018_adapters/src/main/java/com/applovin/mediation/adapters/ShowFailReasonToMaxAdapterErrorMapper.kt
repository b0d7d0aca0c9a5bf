/*
 * Translates each Odeeo banner show failure reason into a MAX adapter error, which the adapter
 * reports as a load failure.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.MaxAdapterError
import io.odeeo.sdk.displaybanner.listener.ShowFailReason

/**
 * Maps [ShowFailReason] to [MaxAdapterError] representing an MAX error code.
 */
object ShowFailReasonToMaxAdapterErrorMapper {
    fun map(failReason: ShowFailReason): MaxAdapterError {

        // Any reason not listed here maps to UNSPECIFIED.
        return when (failReason) {
            ShowFailReason.InternetConnectionOff -> MaxAdapterError.NO_CONNECTION
            ShowFailReason.AdNotReady -> MaxAdapterError.AD_NOT_READY
            ShowFailReason.AdExpired -> MaxAdapterError.AD_EXPIRED
            else -> MaxAdapterError.UNSPECIFIED
        }
    }
}
