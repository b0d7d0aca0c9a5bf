/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.bidding

import android.content.Context
import org.json.JSONObject

class BidRequest(val context: Context, val floor: Double) {
    val floorStr: String get() = floor.toString()
}

class BidResponse(
    val cpm: Double,
    val creativeId: String? = null,
    val currencyCode: String? = null,
    val metaData: String? = null
) {
    override fun toString() = "BidResponse(cpm=$cpm, creativeId=$creativeId)"
}

class BiddingError(val code: Int, val message: String?, val cause: Throwable? = null) {
    constructor(message: String) : this(0, message)

    override fun toString() = "BiddingError(code=$code, message=$message)"
}

interface BiddingResponseListener {
    fun onBidResponse(response: JSONObject)
    fun onBidRequestFailed(error: BiddingError)
}

/** Why a bid lost: 2 is a timeout. */
class AuctionNotice(val reason: Int, val price: Double)
