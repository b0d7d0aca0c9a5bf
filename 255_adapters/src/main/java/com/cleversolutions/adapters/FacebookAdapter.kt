/*
 * Sets up an Audience Network mediation adapter and builds its bidding units. prepareSettings
 * applies data-processing options from metadata once per instance, then fills the app and platform
 * IDs from settings, or uses fixed placeholders in demo mode. initMain enables mixed audience when
 * the audience is tagged and reports success. The SDK init callback maps its result to success or
 * a failure message. initBidding looks up a zone for the ad type and wraps it in a cross-mediation
 * unit.
 */
package com.cleversolutions.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationInfo
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds

class FacebookAdapter : MediationAdapter("Facebook"),
    AudienceNetworkAds.InitListener {

    override fun getVersionAndVerify(): String
        = getConstValue("com.facebook.ads.BuildConfig", "VERSION_NAME")

    override fun getRequiredVersion(): String
        = "6.8.0"

    override fun getAdapterVersion(): String
        = "6.8.0.3"

    private val zones = HashSet<String>()
    private var platformId = ""
    /**
     * Cleared by the first prepareSettings call, so the metadata options are applied at most once.
     */
    private var needsDataProcessing = true

    override fun prepareSettings(info: MediationInfo) {
        if (needsDataProcessing) {
            // The CCPA flag is only used when no data processing options are given
            getMetaData("FB_dp")?.let {
                // For example, FB_dp "US_1_1000" has three parts and passes country "US", state 1
                // and console 1000. A non-numeric part becomes 0, and any other shape is passed
                // whole with 0, 0.
                when {
                    it.isEmpty() -> AdSettings.setDataProcessingOptions(emptyArray())
                    it == "LDU" -> AdSettings.setDataProcessingOptions(
                        arrayOf("LDU"),
                        0,
                        0
                    )
                    else -> {
                        val split = it.split('_')
                        if (split.size == 3) {
                            val country = split[0]
                            val state = split[1].toIntOrNull() ?: 0
                            val console = split[2].toIntOrNull() ?: 0
                            AdSettings.setDataProcessingOptions(arrayOf(country), state, console)
                        } else {
                            AdSettings.setDataProcessingOptions(arrayOf(it), 0, 0)
                        }
                    }
                }
                needsDataProcessing = false
            } ?: getMetaData("FB_ccpa")?.let {
                if (it == "0")
                    AdSettings.setDataProcessingOptions(emptyArray())
                else
                    AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
            }
            needsDataProcessing = false
        }
        if (info.isDemo) {
            appID = "YOUR_APP_ID"
            platformId = appID
            zones.add("YOUR_PLACEMENT_ID")
            return
        }
        val data = info.readSettings()
        // IDs that are already set are kept, so settings only fill empty ones.
        if (appID.isEmpty())
            appID = data.optString("appId")
        if (platformId.isEmpty())
            platformId = data.optString("platformId")
    }

    override fun getVerifyError() = if (zones.isEmpty()) "Have no zones" else ""

    override fun initMain() {
        if (settings.taggedAudience == 1)
            AdSettings.setMixedAudience(true)
        onInitialized(true, "")
    }

    /**
     * A null result counts as a failure with "Internal error".
     */
    override fun onInitialized(result: AudienceNetworkAds.InitResult?) {
        if (result?.isSuccess == true)
            onInitialized(true, "")
        else
            onInitialized(false, result?.message ?: "Internal error")
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        if (info.isDemo) return null
        // Returns null when no key matches the type and size, or when its zone is empty.
        val key = getRemoteField(adType, adSize, false, false) ?: return null
        val data = info.readSettings()
        val zone = data.optString(key)
        if (zone.isEmpty()) return null
        return getCrossMediation(key, data, adType, info) ?: return null
    }

}
