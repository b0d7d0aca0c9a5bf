/*
 * Runs a Mintegral bid through BidManager, turns the result into a CAS bid, and builds the ad
 * agent for the winning bid. SDK callbacks are posted to CASHandler, and handleResponse stores the
 * BidResponsed and copies its token into the MBridgeIds that initAgent hands to each agent.
 * winPending and bidResponse decide whether win and loss notices are sent.
 */
package com.cleversolutions.adapters.mintegral

import android.content.Context
import com.cleversolutions.ads.bidding.AuctionNotice
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingResponseListener
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import org.json.JSONObject

/**
 * A Bidding Unit is responsible for holding the bidding data for your Unit ID.
 */
internal class MintegralBiddingUnit(
    adType: Int,
    data: MediationInfo,
    private val ids: MBridgeIds,
    private val bannerSize: BannerSize?
) : BiddingUnit(adType, data), BidListennning {

    private var context: Context? = null
    private var bidResponse: BidResponsed? = null
    /**
     * Set by each bid() and cleared by the first sendWinNotice, so one win notice goes out per
     * bid.
     */
    private var winPending = false

    private fun postResponse(response: BidResponsed?, error: String?) {
        CASHandler.post { handleResponse(response, error) }
    }

    private fun handleResponse(response: BidResponsed?, error: String?) {
        if (response == null) return onBidRequestFailed(ErrorMapper.toBiddingError(error))
        // The price arrives as text: "1.25" gives 1.25, "" gives null; an unusable bid is reported
        // lost before failing.
        val price = response.price.toDoubleOrNull()
        if (price == null) {
            response.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            return onBidRequestFailed("Price is empty or not Double: ${response.price}")
        }
        val bidToken = response.bidToken
        if (bidToken == null) {
            response.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            return onBidRequestFailed("AdMarkup is empty with price: $price")
        }
        // The shared ids let the agent built later load this exact bid.
        ids.bidToken = bidToken
        setBid(BidResponse(
            creativeId = response.bidId,
            currencyCode = response.cur,
            cpm = price,
            metaData = bidToken
        ))
        bidResponse = response
        setExpiredDelay()
        onRequestSuccess()
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && bidResponse != null
    }

    override fun bid(request: BidRequest) {
        // Clears the previous bid's token while this request is pending.
        ids.bidToken = ""
        winPending = true
        context = request.context.applicationContext
        // A floor of 0.0 or less passes no floor string.
        val floor = if (request.floor > 0.0) request.floorStr else null
        val bidManager = bannerSize?.let { size ->
            BidManager(
                BannerBidRequestParams(
                    ids.placementId, ids.unitId, floor,
                    size.width, size.height
                )
            )
        } ?: BidManager(
            ids.placementId, ids.unitId, floor)
        bidManager.setBidListener(this)
        bidManager.bid()
    }

    override fun initAgent(): MediationAgent {
        // Throws if no bid is stored; the token is copied again because a later bid() empties
        // ids.bidToken.
        ids.bidToken = bidResponse!!.bidToken
        // Type 1 gives a banner agent only when a bannerSize is set, otherwise a native banner
        // agent; types other than 1, 2 and 4 throw.
        return when (type) {
            1 -> bannerSize?.let { size ->
                MintegralBannerAgent(ids, size)
            } ?: MintegralNativeBannerAgent(ids)
            2 -> MintegralInterstitialAgent(ids)
            4 -> RewardVideoAgent(ids)
            else -> throw NotImplementedError()
        }
    }

    override fun resetBid() {
        super.resetBid()
        bidResponse = null
    }

    override fun sendWinNotice(nextPrice: Double, listener: BiddingResponseListener) {
        if (winPending) {
            winPending = false
            // If bidResponse is null, the listener gets a failure instead of an empty JSON.
            bidResponse?.sendWinNotice(context)?.let {
                return listener.onBidResponse(JSONObject())
            }
            listener.onBidRequestFailed(BiddingError("Bid is null"))
            return
        }
        listener.onBidResponse(JSONObject().put("warning", "Win notice already send"))
    }

    override fun sendLossNotice(notice: AuctionNotice) {
        // Acts only once isExpired() is true; reason 2 maps to the timeout loss code, any other
        // reason to the price code.
        if (!isExpired()) return
        val code = if (notice.reason == 2)
            BidLossCode.bidTimeOut()
        else BidLossCode.bidPriceNotHighest()
        bidResponse?.sendLossNotice(context, code)
        resetBid()
    }

    override fun onSuccessed(response: BidResponsed?) {
        // A null response is reported with this text, which ErrorMapper passes through with code
        // 0.
        postResponse(response, "Loaded empty bid")
    }

    override fun onFailed(error: String?) {
        postResponse(null, error)
    }
}
