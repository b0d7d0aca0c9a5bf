/*
 * Converts a failure text from the Mintegral bidding and reward video callbacks into a
 * BiddingError with a numeric code and a readable message. Exact known strings are matched first,
 * then substring checks, and any unrecognised text is passed through unchanged.
 */
package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.bidding.BiddingError

internal object ErrorMapper {

    fun toBiddingError(error: String?): BiddingError {
        // A null error returns straight away with code 3 and "No Fill"; past this point error is
        // non-null, so the substring checks below need no null handling.
        return when(error ?: return BiddingError(3, "No Fill")) {
            "init error", "EXCEPTION_IV_RECALLNET_INVALIDATE" -> BiddingError(0, "Not initialized")
            "EXCEPTION_APP_NOT_FOUND" -> BiddingError(6, "Can not find the appId")
            "EXCEPTION_UNIT_NOT_FOUND" -> BiddingError(6, "Can not find the unitID in dashboard")
            "EXCEPTION_UNIT_BIDDING_TYPE_ERROR" -> BiddingError(6, "Bidding type is error，recreate a new unitID for bid")
            "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT" -> BiddingError(6, "PlacementId is incorrect")
            "EXCEPTION_UNIT_ADTYPE_ERROR" -> BiddingError(6, "The adtype of the unitID is wrong")
            "EXCEPTION_UNIT_NOT_FOUND_IN_APP" -> BiddingError(6, "Can not find the unitID of the appID")
            "EXCEPTION_RETURN_EMPTY" -> BiddingError(3, "No Fill")
            "EXCEPTION_SIGN_ERROR" -> BiddingError(6, "AppID and appKey do not match correctly")
            else -> when {
                // These substring checks are case-sensitive; the first five all give code 3 and
                // "No Fill", so their order does not change the result.
                error.contains("no ads available can show") -> BiddingError(3, "No Fill")
                error.contains("no ads available") -> BiddingError(3, "No Fill")
                error.contains("no server ads available") -> BiddingError(3, "No Fill")
                error.contains("no ads source") -> BiddingError(3, "No Fill")
                error.contains("load no ad") -> BiddingError(3, "No Fill")
                error.contains("Network error,I/O exception") -> BiddingError(2, "No connection")
                "network exception".equals(error, true) -> BiddingError(2, "No connection")
                else -> BiddingError(0, error)
            }
        }
    }
}
