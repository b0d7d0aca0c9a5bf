/*
 * Connects the InMobi SDK to the mediation framework: it reads the account ID, applies user
 * targeting and consent, starts the SDK, and builds banner, interstitial, rewarded and bidding
 * agents from placement IDs. Startup happens in two steps: initMain passes this adapter as a
 * Runnable to CASHandler.main, run() sets targeting and calls InMobiSdk.init with this adapter as
 * the listener, and onInitializationComplete reports the outcome through onInitialized. The GDPR
 * extras sent to init come from metadata first and from the consent setting second. Debug and mute
 * settings are pushed right after init and again on each change.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.inmobi.InMobiBannerAgent
import com.cleversolutions.adapters.inmobi.InMobiBiddingUnit
import com.cleversolutions.adapters.inmobi.InMobiInterstitialAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import kotlin.reflect.KClass
import org.json.JSONObject

internal class InMobiAdapter : MediationAdapter("InMobi"),
    SdkInitializationListener, Runnable {
    override fun getVersionAndVerify() = InMobiSdk.getVersion()

    override fun getRequiredVersion() = "10.0.8"

    override fun getAdapterVersion() = "10.0.8.1"
    override fun getNetworkClass(): KClass<out Any> = InMobiAdActivity::class

    override fun prepareSettings(info: MediationInfo) {
        // An ID that is already set is kept, and settings are read only while it is empty. A
        // missing "AccountID" leaves it empty, which getVerifyError then reports.
        if (appID.isEmpty())
            appID = info.readSettings().optString("AccountID", "")
    }

    override fun getVerifyError(): String {
        if (appID.isEmpty())
            return "Empty account ID"
        return ""
    }

    override fun initMain() {
        contextService.context
        CASHandler.main(this)
    }

    override fun run() {
        try {
            CAS.getTargetingOptions().apply {
                // Age takes priority: a nonzero age is sent as is. Only when age is 0 does a
                // tagged audience of 1 set the under-18 group and education level instead.
                if (age != 0) InMobiSdk.setAge(age)
                else if (settings.taggedAudience == 1) {
                    InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.BELOW_18)
                    InMobiSdk.setEducation(InMobiSdk.Education.HIGH_SCHOOL_OR_LESS)
                }
                // Gender 1 maps to male and 2 to female; any other value sends no gender.
                if (gender == 1) InMobiSdk.setGender(InMobiSdk.Gender.MALE)
                else if (gender == 2) InMobiSdk.setGender(InMobiSdk.Gender.FEMALE)
                location?.let { InMobiSdk.setLocation(it) }
            }
        } catch (e: Throwable) {
            // A targeting error only logs a warning, so SDK init below still runs.
            warning(e.toString())
        }
        try {
            // If init throws, or either setter after it throws, initialization is reported as
            // failed with the exception text.
            InMobiSdk.init(contextService.context, appID, buildGdprExtras(), this)
            onDebugModeChanged(settings.debugMode)
            onMuteAdSoundsChanged(settings.mutedAdSounds)
        } catch (e: Throwable) {
            onInitialized(false, e.toString())
        }
    }

    override fun onInitializationComplete(error: Error?) {
        try {
            // A tagged audience of 0 leaves the age restriction unset. A value of 1 marks the user
            // as age-restricted, and any other nonzero value sets it to false.
            if (settings.taggedAudience != 0)
                InMobiSdk.setIsAgeRestricted(settings.taggedAudience == 1)
        } catch (e: Throwable) {
            warning(e.toString())
        }
        // A null error means success; otherwise its localized message, or an empty string, is
        // passed on.
        onInitialized(error == null, error?.localizedMessage ?: "")
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        val placement = info.readSettings().getLong("banner_PlacementID")
        return InMobiBannerAgent(placement, null)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        val placement = info.readSettings().getLong("inter_PlacementID")
        return InMobiInterstitialAgent(placement, null)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val placement = info.readSettings().getLong("reward_PlacementID")
        // Rewarded ads reuse the interstitial agent, whose listener turns unlocked rewards into
        // completion.
        return InMobiInterstitialAgent(placement, null)
    }

    override fun initBidding(
        adType: Int,
        info: MediationInfo,
        adSize: AdSize?
    ): BiddingUnit? {
        // InMobi does not bid when there is no remote field for this type and size, or when the
        // placement is 0, which is what optLong returns for an absent field.
        val fieldName = getRemoteField(adType, adSize, false, false)
                ?: return null
        val settings = info.readSettings()
        val placement = settings.optLong(fieldName)
        if (placement == 0L) return null
        // A cross-mediation unit for the field takes precedence; an InMobi bidding unit wraps the
        // placement only when there is none.
        return getCrossMediation(fieldName, settings, adType, info)
                ?: InMobiBiddingUnit(adType, info, placement)
    }

    private fun buildGdprExtras(): JSONObject? {
        // Metadata overrides the consent from settings; unknown consent sends no extras
        val subjectToGDPR =
            getMetaData("IM_gdpr")?.let { it == "1" } ?: when (settings.userConsent) {
                0 -> return null
                1 -> true
                else -> false
            }
        val extras = JSONObject()
        try {
            extras.put("gdpr_consent_available", subjectToGDPR)
            extras.put("gdpr", "1")
            // The "IM_iab" metadata string is sent as the consent string only when it is present.
            getMetaData("IM_iab")?.let {
                extras.put("gdpr_consent", it)
            }
        } catch (e: Throwable) {
            // A put failure only warns, and the partly filled extras are still returned.
            warning(e.toString())
        }
        return extras
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        InMobiSdk.setApplicationMuted(muted)
    }

    override fun onDebugModeChanged(debug: Boolean) {
        InMobiSdk.setLogLevel(if (debug) InMobiSdk.LogLevel.DEBUG else InMobiSdk.LogLevel.NONE)
    }
}
