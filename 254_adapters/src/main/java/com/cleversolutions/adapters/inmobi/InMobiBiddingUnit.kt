/*
 * Runs one InMobi bid for an ad unit. bid builds a banner agent for type 1 and an interstitial
 * agent for any other type, attaches it, and starts it through BiddingAgent. The agent answers
 * through onAdLoaded or onAdFailed, which pass the result to postResponse. postResponse records
 * either the bid price or a BiddingError through CASHandler. A loss notice drops the agent and bid
 * only once the bid has expired.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingResponseListener
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import org.json.JSONObject

/**
 * Bidding Ad Unit for InMobi network integration
 */
class InMobiBiddingUnit(type: Int, data: MediationInfo, private val placementId: Long) :
    BiddingUnit(type, data, false) {

    /**
     * Replaced on each successful load by the network's adSourceName, or "InMobi" when the bid
     * info lacks that key.
     */
    override var demandSource: String = "InMobi"

    private fun postResponse(adMetaInfo: AdMetaInfo?, status: InMobiAdRequestStatus) {
        CASHandler.post {
            if (adMetaInfo != null) {
                demandSource = adMetaInfo.bidInfo.optString("adSourceName", "InMobi")
                setBid(BidResponse(adMetaInfo.bid))
                // The bid is set before the expiry delay, and both are set before success is
                // reported, so listeners see a priced, timed bid.
                setExpiredDelay()
                onRequestSuccess()
            } else {
                onBidRequestFailed(status.toBiddingError())
            }
        }
    }

    private fun reportError(e: Throwable) {
        // Code 0 is the catch-all BiddingError, the same one toBiddingError gives for unlisted
        // status codes.
        onBidRequestFailed(BiddingError(0, e.toString(), null))
    }

    private fun startAgent(context: Context) {
        try {
            (agent as BiddingAgent).startBidding(context, this)
        } catch (e: Throwable) {
            // Failures are posted through CASHandler rather than reported inline. A failure can be
            // an agent that does not implement BiddingAgent or an exception thrown by
            // startBidding.
            CASHandler.post { reportError(e) }
        }
    }

    override fun bid(request: BidRequest) {
        val biddingAgent: MediationAgent = if (type == 1) {
            InMobiBannerAgent(placementId, this)
        } else {
            InMobiInterstitialAgent(placementId, this)
        }
        // Must run before startAgent, which reads the attached agent.
        initAgentOnBidRequest(biddingAgent)
        val context = request.context
        // startBidding is marked @MainThread, so the start is dispatched with CASHandler.main.
        CASHandler.main { startAgent(context) }
    }

    override fun initAgent(): MediationAgent {
        // Throws NullPointerException if called before bid or after an expired loss notice clears
        // agent.
        return agent!!
    }

    /**
     * Callback method to catch ad loaded from [BiddingAgent]
     */
    fun onAdLoaded(agent: MediationAgent, info: AdMetaInfo) {
        // Results from an agent other than the current one are dropped, so an old or replaced
        // request cannot set the bid.
        if (this.agent != agent) return
        postResponse(info, InMobiAdRequestStatus(StatusCode.NO_ERROR))
    }

    /**
     * Callback method to catch fails to load ad from [BiddingAgent]
     */
    fun onAdFailed(agent: MediationAgent, status: InMobiAdRequestStatus) {
        if (this.agent != agent) return
        postResponse(null, status)
    }

    override fun sendWinNotice(price: Double, listener: BiddingResponseListener) {
        // Replies at once with an empty JSON object and sends nothing to InMobi.
        listener.onBidResponse(JSONObject())
    }

    override fun sendLossNotice(reason: Int, price: Double) {
        // An unexpired bid keeps its agent and price so they can still be used.
        if (isExpired()) {
            agent?.log("Ad has Expired")
            agent = null
            resetBid()
        }
    }

    /**
     * Mediation agent interface for inform child classes implement one method to start auction
     */
    interface BiddingAgent {
        /**
         * @param context of application
         * @param biddingUnit instance for inform on response
         */
        @MainThread
        fun startBidding(context: Context, biddingUnit: InMobiBiddingUnit)
    }
}
