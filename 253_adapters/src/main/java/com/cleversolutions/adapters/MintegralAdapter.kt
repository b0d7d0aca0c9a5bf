/*
 * Connects the Mintegral SDK to the mediation layer. prepareSettings must run before initMain,
 * because initSdk reads the appID and apiKey it fills in. initMain applies the privacy flags and
 * then posts SDK init to the main thread. The adapter passes itself as the SDKInitStatusListener,
 * so the outcome comes back through onInitSuccess or onInitFail into onInitialized. Separately,
 * initBidding turns remote settings keys into MBridgeIds and wraps them in a MintegralBiddingUnit
 * for each supported ad type.
 */
package com.cleversolutions.adapters

import android.app.Application
import com.cleversolutions.adapters.mintegral.MintegralBiddingUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.activity.MBCommonActivity
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import org.json.JSONObject
import kotlin.reflect.KClass

class MintegralAdapter : MediationAdapter("Mintegral"), SDKInitStatusListener {

    /**
     * Reads the SDK_VERSION constant by class name through getConstValue, so the SDK class is not
     * referenced directly here.
     */
    override fun getVersionAndVerify(): String = getConstValue("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION")
    override fun getRequiredVersion(): String = "MAL_16.4.41"
    override fun getAdapterVersion(): String = "16.4.41.2"
    override fun getNetworkClass(): KClass<out Any> = MBCommonActivity::class

    /**
     * Starts empty and is filled by prepareSettings; while it stays empty, getVerifyError reports
     * a problem.
     */
    private var apiKey = ""

    override fun prepareSettings(info: MediationInfo) {
        // Settings are read only while one of the keys is still empty. optString falls back to the
        // current value, so a missing key never clears one that is already set.
        if (appID.isEmpty() || apiKey.isEmpty()) {
            val settings = info.readSettings()
            appID = settings.optString("appId", appID)
            apiKey = settings.optString("apiKey", apiKey)
        }
    }

    override fun getVerifyError(): String
        = when {
            appID.isEmpty() -> "App Id is empty"
            apiKey.isEmpty() -> "AppKey is empty"
            else -> ""
        }

    override fun initMain() {
        val context = contextService.application
        onDebugModeChanged(settings.debugMode)
        val sdk = MBridgeSDKFactory.getMBridgeSDK()

        // A null answer from privacySettings skips the SDK call and leaves the SDK's own default.
        // Consent true sends 1 to both calls and false sends 0.
        privacySettings.hasConsentGDPR("Mintegral")?.let { consent ->
            sdk.setUserPrivateInfoType(context, "authority_all_info", if (consent) 1 else 0)
            sdk.setConsentStatus(context, if (consent) 1 else 0)
        }
        privacySettings.isOutSaleCCPA("Mintegral")?.let {
            // Only a true opt-out is forwarded; false never calls setDoNotTrackStatus.
            if (it) sdk.setDoNotTrackStatus(context, true)
        }
        privacySettings.isAppliesCOPPA("Mintegral")?.let { isApplies ->
            sdk.setCoppaStatus(context, isApplies)
        }

        // Only scheduled here; the init result arrives later through the listener callbacks below.
        CASHandler.main { initSdk(this, context) }
    }

    /**
     * An exception thrown while building the configuration map or calling init is reported as a
     * failed init carrying the exception text.
     */
    private fun initSdk(adapter: MintegralAdapter, application: Application) {
        try {
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            val map = sdk.getMBConfigurationMap(adapter.appID, adapter.apiKey)
            sdk.init(map, application, adapter)
        } catch (t: Throwable) {
            onInitialized(false, t.toString())
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        MBridgeConstans.DEBUG = debug
    }

    /**
     * For prefix "inter" this reads "inter_placement" and "inter_unit". Missing keys become empty
     * strings, which initBidding treats as no unit.
     */
    private fun buildIds(remote: JSONObject, prefix: String): MBridgeIds {
        return MBridgeIds(
            remote.optString("${prefix}_placement"),
            remote.optString("${prefix}_unit")
        )
    }

    /**
     * A unit from crossMediation wins outright. Otherwise the ad type is mapped to a key prefix,
     * and unknown types return null.
     */
    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        val remote = info.readSettings()

        remote.crossMediation(info)?.let { unit ->
            return unit
        }

        // Ad type flags: 1 banner, 2 interstitial, 4 rewarded
        val type = when (adType) {
            1 -> "banner_native"
            2 -> "inter"
            4 -> "reward"
            else -> return null
        }

        val ids = buildIds(remote, type)
        // A non-empty prefixed unit id yields a unit with no BannerSize; for banners this uses the
        // "banner_native" keys.
        if (ids.unitId.isNotEmpty()) {
            return MintegralBiddingUnit(adType, info, ids, null)
        }
        when (adType) {
            1 -> {
                // The fallback applies only to banners with a known height of at least 50. For
                // example, 320x50 gives BannerSize(5, 320, 50), and the height is capped at
                // AdSize.MEDIUM_RECTANGLE.height.
                if (adSize == null || adSize.height < 50)
                    return null

                val ids = buildIds(remote, "banner")
                if (ids.unitId.isEmpty())
                    return null

                // Custom banner size type
                val size = BannerSize(
                    5,
                    adSize.width,
                    adSize.height.coerceAtMost(AdSize.MEDIUM_RECTANGLE.height)
                )
                return MintegralBiddingUnit(adType, info, ids, size)
            }
        }
        // Interstitial and rewarded types with no prefixed unit id end here.
        return null
    }

    override fun onInitSuccess() {
        onInitialized(true, "")
    }

    override fun onInitFail(error: String?) {
        // A null error message is reported as "Null".
        onInitialized(false, error ?: "Null")
    }

}
