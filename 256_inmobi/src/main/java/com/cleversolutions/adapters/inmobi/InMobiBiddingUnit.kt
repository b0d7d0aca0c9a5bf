/*
 * Runs one InMobi bid. bid() picks an agent by ad type and registers it, then starts bidding on
 * the main thread. The agent reports back through onAdActive or onAdFailed, which drop callbacks
 * from any agent that is no longer current. Surviving results are posted to handleBidResult, which
 * records the price and expiry or reports failure.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingResponseListener
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import org.json.JSONObject

internal class InMobiBiddingUnit(
        type: Int,
        info: MediationInfo,
        private val sourceId: Long
) : BiddingUnit(type, info, false) {

    /**
     * Agents built in bid() must implement this, because startAgentBid casts the current agent to
     * it.
     */
    interface BiddingAgent {
        @MainThread
        fun startBidding(activity: Context, unit: InMobiBiddingUnit)
    }

    override var demandSource = "InMobi"

    override fun initAgent(): MediationAgent {
        return agent!!
    }

    fun onAdActive(agent: MediationAgent, info: AdMetaInfo) {
        if (this.agent != agent) return // Is old loading proccess
        // handleBidResult reads the status only when info is null, so this AD_ACTIVE status is
        // never used.
        deliverStatus(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.AD_ACTIVE))
    }

    fun onAdFailed(agent: MediationAgent, status: InMobiAdRequestStatus) {
        if (this.agent != agent) return // Is old loading proccess
        deliverStatus(null, status)
    }

    private fun deliverStatus(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        CASHandler.post {
            handleBidResult(info, this, status)
        }
    }

    override fun bid(context: Context, index: Int, adSettings: AdsSettings, floor: String) {
        // Type 1 gets InMobiBiddingAgentType1; every other type gets InMobiBiddingAgentOther.
        val handler = if (type == 1) {
            InMobiBiddingAgentType1(sourceId, this)
        } else {
            InMobiBiddingAgentOther(sourceId, this)
        }
        initAgentOnBidRequest(handler)
        // startBidding is marked @MainThread, so the call is sent to the main thread.
        CASHandler.main {
            startAgentBid(this, context)
        }
    }

    override fun sendLossNotice(lossReason: Int, winPrice: Double) {
        // Only an expired bid is discarded here, by dropping its agent and resetting the bid. A
        // loss on a fresh bid changes nothing.
        if (isExpired) {
            agent?.log("Ad has Expired")
            agent = null
            resetBid()
        }
    }

    override fun sendWinNotice(price: Double, listener: BiddingResponseListener) {
        // A win is answered at once with an empty JSON object.
        listener.onBidResponse(JSONObject())
    }

    companion object {

        private fun startAgentBid(unit: InMobiBiddingUnit, activity: Context) {
            // A failed cast or an exception from startBidding is caught and posted as a bid
            // failure.
            try {
                (unit.agent as BiddingAgent).startBidding(activity, unit)
            } catch (e: Throwable) {
                CASHandler.post { reportBidError(unit, e) }
            }
        }

        private fun handleBidResult(info: AdMetaInfo?, unit: InMobiBiddingUnit, status: InMobiAdRequestStatus) {
            if (info != null) {
                // If the bid info has no adSourceName key, the source stays "InMobi".
                unit.demandSource = info.bidInfo.optString("adSourceName", "InMobi")
                unit.bid = BidResponse(info.bid)
                unit.setExpiredDelay()
                unit.onRequestSuccess()
            } else {
                unit.onBidRequestFailed(status.message)
            }
        }

        private fun reportBidError(unit: InMobiBiddingUnit, e: Throwable) {
            unit.onBidRequestFailed(e.toString())
        }
    }
}
