/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.bidding

import android.app.Activity
import android.os.SystemClock
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo

/** One bidder of one ad type; it tells the host's listener how its bid went. A bid is good for 5 minutes. */
abstract class BiddingUnit(val type: Int, val data: MediationInfo, val isCrossMediation: Boolean = false) {
    /** What the host hears from a bidding unit. */
    interface Listener {
        fun onRequestSuccess(unit: BiddingUnit)
        fun onBidRequestFailed(unit: BiddingUnit, error: BiddingError)
    }

    var hostListener: Listener? = null
    private var activity: Activity? = null
    private var settings: AdsSettings? = null
    private var size: AdSize? = null
    var agent: MediationAgent? = null
    open var demandSource: String = ""
    var bid: BidResponse? = null
        private set
    private var expiresAt = 0L

    fun setBid(response: BidResponse) {
        bid = response
    }

    fun setExpiredDelay() {
        expiresAt = SystemClock.elapsedRealtime() + 5 * 60 * 1000
    }

    fun isExpired(): Boolean = bid == null || SystemClock.elapsedRealtime() > expiresAt

    fun onRequestSuccess() { hostListener?.onRequestSuccess(this) }

    fun onBidRequestFailed(error: BiddingError) { hostListener?.onBidRequestFailed(this, error) }

    fun onBidRequestFailed(message: String?) = onBidRequestFailed(BiddingError(0, message))

    open fun resetBid() {
        bid = null
        expiresAt = 0
    }

    /** The host hands the unit its activity, the app's settings and a banner's size, for the agents it makes. */
    @JvmOverloads
    fun bind(activity: Activity, settings: AdsSettings, size: AdSize? = null) {
        this.activity = activity
        this.settings = settings
        this.size = size
    }

    fun initAgentOnBidRequest(agent: MediationAgent) {
        this.agent = agent
        activity?.let { agent.bind(it, settings ?: AdsSettings()) }
        size?.let { (agent as? MediationBannerAgent)?.size = it }
    }

    abstract fun initAgent(): MediationAgent

    open fun isAdCached(): Boolean = agent?.isAdCached() == true

    open fun bid(request: BidRequest) {
        onBidRequestFailed("Not supported")
    }

    open fun sendWinNotice(price: Double, listener: BiddingResponseListener) {
        listener.onBidResponse(org.json.JSONObject())
    }

    open fun sendLossNotice(notice: AuctionNotice) = sendLossNotice(notice.reason, notice.price)

    open fun sendLossNotice(reason: Int, price: Double) {
        resetBid()
    }
}
