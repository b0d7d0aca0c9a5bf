/*
 * Translates each Odeeo banner load failure reason into the MAX adapter error that the adapter
 * passes to onAdViewAdLoadFailed.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.MaxAdapterError
import io.odeeo.sdk.displaybanner.listener.LoadFailReason

/**
 * Maps [LoadFailReason] to [MaxAdapterError] representing an MAX error code.
 */
object LoadFailReasonToMaxAdapterErrorMapper {
    fun map(failReason: LoadFailReason): MaxAdapterError {

        return when (failReason) {
            LoadFailReason.NoAvailableAd -> MaxAdapterError.NO_FILL
            // An ad that is already loaded and a load that is still running both mean the unit is
            // busy, so they share INVALID_LOAD_STATE; any reason not listed falls through to
            // UNSPECIFIED.
            LoadFailReason.AdAlreadyLoaded -> MaxAdapterError.INVALID_LOAD_STATE
            LoadFailReason.LoadAlreadyInProgress -> MaxAdapterError.INVALID_LOAD_STATE
            LoadFailReason.InternetConnectionOff -> MaxAdapterError.NO_CONNECTION
            LoadFailReason.AuthenticationError -> MaxAdapterError.INVALID_CONFIGURATION
            else -> MaxAdapterError.UNSPECIFIED
        }
    }
}
