/*
 * Holds two InMobi helpers for the bidding adapter. toBiddingError turns a load status into a
 * BiddingError code, and postResponse in the bidding unit uses it on failure. applyCoppaSetting
 * copies an agent's taggedAudience into the SDK's age restriction and returns the matching "coppa"
 * map.
 */
package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.mediation.MediationAgent
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import com.inmobi.sdk.InMobiSdk

fun InMobiAdRequestStatus?.toBiddingError(): BiddingError {
    return when (this?.statusCode) {
        // A null status or a null status code counts as no fill, so the no-fill code 3 also covers
        // missing data.
        null, StatusCode.NO_FILL -> {
            BiddingError(3, "No Fill", null)
        }
        StatusCode.NETWORK_UNREACHABLE,
        StatusCode.REQUEST_TIMED_OUT,
        StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
        StatusCode.REPETITIVE_LOAD,
        StatusCode.EARLY_REFRESH_REQUEST -> {
            // Code 2 groups network, timeout and overlapping-load statuses, and keeps InMobi's
            // message.
            BiddingError(2, message, null)
        }
        StatusCode.REQUEST_INVALID,
        StatusCode.MISSING_REQUIRED_DEPENDENCIES,
        StatusCode.MONETIZATION_DISABLED,
        StatusCode.CONFIGURATION_ERROR -> {
            // Code 6 groups request and setup faults such as invalid requests, missing
            // dependencies and disabled monetization.
            BiddingError(6, message, null)
        }
        else -> BiddingError(0, message, null)
    }
}

fun applyCoppaSetting(agent: MediationAgent): HashMap<String, String>? {
    try {
        when (agent.adSettings.taggedAudience) {
            // For 0, the SDK is left untouched and no map is returned. For 1, the age restriction
            // is set. For any other value, for example 2, it is cleared.
            0 -> return null
            1 -> {
                InMobiSdk.setIsAgeRestricted(true)
                return hashMapOf("coppa" to "1")
            }
            else -> {
                InMobiSdk.setIsAgeRestricted(false)
                return hashMapOf("coppa" to "0")
            }
        }
    } catch (ex: Throwable) {
        // Any failure is only logged as a warning, and the function then returns null as in case
        // 0.
        agent.warning(ex.toString())
    }
    return null
}
