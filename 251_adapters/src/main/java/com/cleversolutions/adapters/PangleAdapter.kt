/*
 * Connects the TTAdSdk to the mediation layer. prepareSettings stores the app ID, getVerifyError
 * rejects an empty one, and initMain builds a TTAdConfig with debug, COPPA, GDPR and CCPA flags
 * before starting TTAdSdk.init with this class as the callback. The success and fail callbacks
 * report the init result back. The initBanner, initInterstitial and initRewarded factories build
 * one agent per placement from its settings key, always with a null bid response, while
 * initBidding hands off to getCrossMediation.
 */
package com.cleversolutions.adapters

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity
import com.cleversolutions.adapters.pangle.PangleBannerAgent
import com.cleversolutions.adapters.pangle.PangleInterstitialAgent
import com.cleversolutions.adapters.pangle.PangleRewardedAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo

class PangleAdapter : MediationAdapter("Pangle"), TTAdSdk.InitCallback {

    override fun getVersionAndVerify() = TTAdSdk.getAdManager().sdkVersion

    override fun getRequiredVersion() = "4.3.0.6"

    override fun getAdapterVersion() = "4.3.0.6"

    override fun getNetworkClass() = TTLandingPageActivity::class

    override fun prepareSettings(info: MediationInfo) {
        // Only the first non-empty AppID is kept, and later calls leave it unchanged. A missing
        // key gives an empty string, which getVerifyError then reports.
        if (appID.isEmpty()) appID = info.readSettings().optString("AppID", "")
    }

    override fun getVerifyError(): String {
        if (appID.isEmpty()) return "App Id is empty"
        return ""
    }

    override fun initMain() {
        val configBuilder = TTAdConfig.Builder()
                .appId(appID)
                .debug(settings.debugMode)
                .useTextureView(false)
                .supportMultiProcess(false)
        // Only taggedAudience 1 sends COPPA 1; every other value sends 0.
        configBuilder.coppa(if (settings.taggedAudience == 1) 1 else 0)
        // 1 = consent given, 2 = consent denied
        when (settings.userConsent) {
            // For any userConsent other than 1 or 2, setGDPR is never called.
            1 -> configBuilder.setGDPR(1)
            2 -> configBuilder.setGDPR(0)
        }
        // 1 = opted in to sale, 2 = opted out of sale
        when (settings.ccpaStatus) {
            // For any ccpaStatus other than 1 or 2, setCCPA is never called.
            1 -> configBuilder.setCCPA(1)
            2 -> configBuilder.setCCPA(0)
        }
        // Init runs asynchronously, and its result arrives through success or fail below.
        TTAdSdk.init(contextService.context, configBuilder.build(), this)
    }

    override fun success() {
        onInitializeDelayed()
    }

    override fun fail(code: Int, message: String?) {
        // A null message becomes an empty string, and the error code is dropped.
        onInitialized(false, message ?: "")
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // MEDIUM_RECTANGLE reads its own banner_IdMREC key; every other size shares banner_Id.
        return if (size == AdSize.MEDIUM_RECTANGLE)
            PangleBannerAgent(info.readSettings().getString("banner_IdMREC"), null)
        else
            PangleBannerAgent(info.readSettings().getString("banner_Id"), null)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return PangleInterstitialAgent(info.readSettings().getString("inter_Id"), null)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return PangleRewardedAgent(info.readSettings().getString("reward_Id"), null)
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        // Returns null, with no bidding unit, when getRemoteField yields no field for this type
        // and size.
        val unitIdField = getRemoteField(adType, adSize, true, false) ?: return null
        return getCrossMediation(unitIdField, info.readSettings(), adType, info)
    }
}
