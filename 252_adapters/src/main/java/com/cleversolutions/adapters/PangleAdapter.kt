/*
 * Connects the Pangle SDK to the mediation framework as one adapter. prepareSettings reads the app
 * id from remote settings, getVerifyError rejects an empty one, and initMain builds the SDK config
 * from it plus the privacy flags. The adapter is its own init callback, so the outcome arrives in
 * success or fail. After that, each ad format gets an agent built from a unit id read from the
 * placement settings, and initBidding only creates a unit when a remote field exists.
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
import kotlin.reflect.KClass

class PangleAdapter : MediationAdapter("Pangle"), TTAdSdk.InitCallback {

    override fun getVersionAndVerify(): String {
        return TTAdSdk.getAdManager().sdkVersion
    }

    override fun getRequiredVersion(): String = "4.5.0.7"

    override fun getAdapterVersion(): String = "4.5.0.7"

    override fun getNetworkClass(): KClass<*> = TTLandingPageActivity::class

    override fun prepareSettings(info: MediationInfo) {
        // Only the first non-empty AppID is kept, so later settings never overwrite it; a missing
        // key leaves it empty, which getVerifyError then reports.
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("AppID", "")
        }
    }

    override fun getVerifyError(): String {
        // An empty string means verification passed.
        return if (appID.isEmpty()) "App Id is empty" else ""
    }

    override fun initMain() {
        val builder = TTAdConfig.Builder()
            .appId(appID)
            .debug(settings.debugMode)
            .supportMultiProcess(false)
        // Each privacy setting maps 1 to SDK flag 1 and 2 to flag 0; any other value skips the
        // builder call entirely, e.g. taggedAudience 2 calls coppa(0), taggedAudience 0 calls
        // nothing.
        when (settings.taggedAudience) {
            1 -> builder.coppa(1)
            2 -> builder.coppa(0)
        }
        when (settings.userConsent) {
            1 -> builder.setGDPR(1)
            2 -> builder.setGDPR(0)
        }
        when (settings.ccpaStatus) {
            1 -> builder.setCCPA(1)
            2 -> builder.setCCPA(0)
        }
        // Passing this makes the SDK report back through success or fail below.
        TTAdSdk.init(contextService.context, builder.build(), this)
    }

    override fun success() {
        // Success goes to onInitializeDelayed, while failure calls onInitialized directly.
        onInitializeDelayed()
    }

    override fun fail(code: Int, message: String?) {
        // A null SDK message becomes an empty string.
        onInitialized(false, message ?: "")
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Medium rectangles read the banner_IdMREC key, every other size reads banner_Id; agents
        // created here get no bid response.
        return if (size == AdSize.MEDIUM_RECTANGLE) {
            PangleBannerAgent(info.readSettings().getString("banner_IdMREC"), null)
        } else {
            PangleBannerAgent(info.readSettings().getString("banner_Id"), null)
        }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return PangleInterstitialAgent(info.readSettings().getString("inter_Id"), null)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return PangleRewardedAgent(info.readSettings().getString("reward_Id"), null)
    }

    override fun initBidding(
        adType: Int,
        info: MediationInfo,
        adSize: AdSize?
    ): BiddingUnit? {
        // A null remote field returns null, so no bidding unit exists for that ad type.
        val remoteId = getRemoteField(adType, adSize, true, false)
            ?: return null
        return getCrossMediation(remoteId, info.readSettings(), adType, info)
    }

}
