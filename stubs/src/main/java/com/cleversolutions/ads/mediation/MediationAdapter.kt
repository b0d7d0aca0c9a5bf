/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.mediation

import android.os.Handler
import android.view.View
import android.os.Looper
import android.util.Log
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingUnit
import org.json.JSONObject
import kotlin.reflect.KClass

/** One network's adapter as the host drives it: settings, initialize, agents, bidding. */
abstract class MediationAdapter(val networkName: String) {
    var appID: String = ""
    lateinit var settings: AdsSettings
        private set
    lateinit var contextService: ContextService
        private set
    private lateinit var info: MediationInfo
    private var metaData: Map<String, String> = emptyMap()
    /** The host hears the result of initialize here. */
    var onInitializedListener: ((Boolean, String) -> Unit)? = null

    /** The host hands the adapter its activity, the app's settings, the network's settings and the app's metadata. */
    fun bind(service: ContextService, settings: AdsSettings, info: MediationInfo, metaData: Map<String, String> = emptyMap()) {
        contextService = service
        this.settings = settings
        this.info = info
        this.metaData = metaData
    }

    open fun getVersionAndVerify(): String = ""
    open fun getRequiredVersion(): String = ""
    open fun getAdapterVersion(): String = ""
    open fun getNetworkClass(): KClass<*>? = null
    open fun getVerifyError(): String = ""

    open fun prepareSettings(info: MediationInfo) {}
    abstract fun initMain()
    open fun onDebugModeChanged(debug: Boolean) {}
    open fun onMuteAdSoundsChanged(muted: Boolean) {}

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent = initBanner(info)
    open fun initBanner(info: MediationInfo): MediationBannerAgent = throw NotImplementedError("$networkName has no banner")
    open fun initInterstitial(info: MediationInfo): MediationAgent = throw NotImplementedError("$networkName has no interstitial")
    open fun initRewarded(info: MediationInfo): MediationAgent = throw NotImplementedError("$networkName has no rewarded ad")
    open fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? = null

    fun onInitialized(success: Boolean, error: String) { onInitializedListener?.invoke(success, error) }

    /** The SDK said it is up but finishes in the background: the host counts it as initialized on its next turn. */
    fun onInitializeDelayed() = Handler(Looper.getMainLooper()).post { onInitialized(true, "") }

    fun getMetaData(key: String): String? = metaData[key]

    /** The app's privacy choices, as a network asks for them: null where the app made none. */
    val privacySettings = object : PrivacySettings {
        override fun hasConsentGDPR(network: String): Boolean? = when (settings.userConsent) { 1 -> true; 2 -> false; else -> null }
        override fun isOutSaleCCPA(network: String): Boolean? = when (settings.ccpaStatus) { 2 -> true; 1 -> false; else -> null }
        override fun isAppliesCOPPA(network: String): Boolean? = when (settings.taggedAudience) { 1 -> true; 2 -> false; else -> null }
    }

    interface PrivacySettings {
        fun hasConsentGDPR(network: String): Boolean?
        fun isOutSaleCCPA(network: String): Boolean?
        fun isAppliesCOPPA(network: String): Boolean?
    }

    fun warning(message: String) { Log.w("CAS", "$networkName: $message") }

    /** The static field of the SDK's class, or "" when there is none. */
    fun getConstValue(className: String, field: String): String =
        try { Class.forName(className).getField(field).get(null)?.toString() ?: "" } catch (e: Exception) { "" }

    /**
     * The settings field that holds the id for the ad type (1 banner, 2 interstitial, 4 rewarded):
     * the first key named after the type; for a medium rectangle with mrecField, the one ending "MREC".
     */
    fun getRemoteField(adType: Int, adSize: AdSize?, mrecField: Boolean, fullscreenOnly: Boolean): String? {
        val prefix = when (adType) { 1 -> "banner"; 2 -> "inter"; 4 -> "reward"; else -> return null }
        val wantMrec = mrecField && adSize == AdSize.MEDIUM_RECTANGLE
        return info.readSettings().keys().asSequence().firstOrNull { it.startsWith(prefix) && it.endsWith("MREC") == wantMrec }
    }

    /** The host's cross-mediation named in the network's settings, under "crossMediation", for the ad type the info is for; else null. */
    fun JSONObject.crossMediation(info: MediationInfo): BiddingUnit? {
        val field = optString("crossMediation")
        return if (field.isEmpty()) null else getCrossMediation(field, this, info.adType, info)
    }

    /**
     * The host's cross-mediation, for an id given as text in the field: a unit that bids with that id
     * and whose agent the host serves itself (loaded at once; shown, completed and closed when shown).
     * A numeric id gets none: the network bids by itself.
     */
    fun getCrossMediation(field: String, settings: JSONObject, adType: Int, info: MediationInfo): BiddingUnit? {
        val id = settings.opt(field) as? String ?: return null
        return object : BiddingUnit(adType, info, true) {
            override fun bid(request: BidRequest) {
                if (id.isEmpty()) {
                    onBidRequestFailed(BiddingError(3, "No Fill"))
                } else {
                    setBid(BidResponse(request.floor, creativeId = id))
                    setExpiredDelay()
                    onRequestSuccess()
                }
            }

            override fun initAgent(): MediationAgent = object : MediationBannerAgent() {
                private var view: View? = null

                override fun getView(): View? = view

                override fun requestAd() {
                    view = View(context)
                    Handler(Looper.getMainLooper()).post { onAdLoaded() }
                }

                override fun showAd() {
                    Handler(Looper.getMainLooper()).post {
                        onAdShown()
                        onAdCompleted()
                        onAdClosed()
                    }
                }
            }
        }
    }
}
