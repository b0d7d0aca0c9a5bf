/*
 * Connects the mediation framework to the InMobi SDK. initAds checks for a WebView, then starts
 * the asynchronous InMobiSdk.init with this object as listener, and onInitializationComplete
 * reports the result to the base class's initRequest. Every load path first turns the unit ID into
 * a numeric placement. It then hands the request to a banner, interstitial or native loader, which
 * starts loading when it is constructed. collectSignals only returns a token once the SDK reports
 * itself initialized. Privacy and mute changes are pushed straight into the SDK.
 */
package com.velvovik.adapters

import androidx.annotation.MainThread
import com.velvovik.adapters.inmobi.InMobiBannerLoader
import com.velvovik.adapters.inmobi.InMobiHelper
import com.velvovik.adapters.inmobi.InMobiInterstitialLoader
import com.velvovik.adapters.inmobi.InMobiNativeAdLoader
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.inmobi.ads.exceptions.SdkNotInitializedException
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.compliance.InMobiPrivacyCompliance
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import org.json.JSONObject

class InMobiAdapter : MediationRtbAdapter(), SdkInitializationListener {

    /**
     * Returns the unit ID as a Long placement, for example "12345" gives 12345L. A non-numeric ID
     * such as "abc" reports a failure to the request and returns null, so callers only need to
     * return null themselves.
     */
    private fun parsePlacementId(request: MediationAdUnitRequest): Long? {
        return request.getUnitId().toLongOrNull()
            ?: run {
                request.onFailure(AdError(10, "PlacementID is not Integer"))
                null
            }
    }

    /**
     * Builds the consent object used both at init and on privacy changes. The key is added only
     * when hasConsent returns non-null, so unknown consent yields an empty object.
     */
    private fun buildConsentJson(privacy: MediationUserPrivacy): JSONObject {
        val consent = JSONObject()
        privacy.hasConsent(10)?.let {
            consent.put("partner_gdpr_consent_available", it)
        }
        return consent
    }

    override fun getSDKVersion(): String {
        return InMobiSdk.getVersion()
    }

    override fun getMinSDKVersion(): String {
        return InMobiSdk.getVersion()
    }

    override fun getAdapterVersion(): String {
        return "10.8.7.0"
    }

    override fun getActivityClass() = InMobiAdActivity::class.java

    override fun supportBidding(): Int {
        return 9263
    }

    /**
     * Reads the SDK's own state instead of keeping a flag here, so it stays false until InMobi
     * finishes its asynchronous init.
     */
    override val isInitialized: Boolean
        get() = InMobiSdk.isSDKInitialized()

    @MainThread
    override fun initAds(request: MediationInitAdRequest) {
        // Returns without doing anything when no account ID is available.
        val accountId = request.requireAppID() ?: return

        val context = request.getContext()
        // The check runs before init, so on a device without a WebView the SDK is never
        // initialized and the failure carries code 2.
        if (!InMobiHelper.isWebViewAvailable(context)) {
            request.onFailure(AdError(2, "Required WebView not installed"))
            return
        }

        InMobiSdk.setLogLevel(
            if (request.isDebugLogsEnabled) InMobiSdk.LogLevel.DEBUG else InMobiSdk.LogLevel.NONE
        )
        // Applies the current global mute setting through the same method that later mute changes
        // use.
        onMuteAdSoundsChanged(CAS.settings.mutedAdSounds)
        // Init is asynchronous; its result arrives in onInitializationComplete because this
        // adapter is passed as the listener.
        InMobiSdk.init(context, accountId, buildConsentJson(request.getPrivacy()), this)

        // Targeting is applied after init has started, and any Throwable is swallowed so targeting
        // cannot fail initialization. An age of 0 is treated as unset; gender 1 maps to male, 2 to
        // female, and any other value leaves gender unset.
        try {
            val options = CAS.targetingOptions
            if (options.age != 0) {
                InMobiSdk.setAge(options.age)
            }
            if (options.gender == 1) {
                InMobiSdk.setGender(InMobiSdk.Gender.MALE)
            } else if (options.gender == 2) {
                InMobiSdk.setGender(InMobiSdk.Gender.FEMALE)
            }
            options.location?.let { InMobiSdk.setLocation(it) }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * On error, the SDK message is forwarded with code 0. On success, privacy is applied before
     * reporting success, because the SDK now counts as initialized and the age restriction and
     * GDPR branch in onUserPrivacyChanged will run.
     */
    override fun onInitializationComplete(error: Error?) {
        if (error != null) {
            initRequest.onFailure(AdError(0, error.message))
        } else {
            onUserPrivacyChanged(initRequest.getPrivacy())
            initRequest.onSuccess()
        }
    }

    @MainThread
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        if (request.getAdSizeId() == 3) {
            // Size id 3 is left to the base adapter
            return super.loadAd(request)
        }
        val placementId = parsePlacementId(request) ?: return null
        return InMobiBannerLoader(request, placementId)
    }

    @MainThread
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val placementId = parsePlacementId(request) ?: return null
        return InMobiInterstitialLoader(request, placementId)
    }

    @MainThread
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        // Rewarded ads reuse the interstitial loader; only the request type differs.
        val placementId = parsePlacementId(request) ?: return null
        return InMobiInterstitialLoader(request, placementId)
    }

    @MainThread
    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        val placementId = parsePlacementId(request) ?: return null
        return InMobiNativeAdLoader(request, placementId)
    }

    @MainThread
    override fun collectSignals(request: MediationAdSignalRequest) {
        // A token is only requested from an initialized SDK, and a null token is sent as an empty
        // string.
        if (!isInitialized) {
            request.onFailure(AdError.NOT_INITIALIZED)
            return
        }
        request.onSuccess(
            InMobiSdk.getToken(InMobiHelper.buildSignalExtras(request), null) ?: ""
        )
    }

    @MainThread
    override fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader? {
        // The placement is parsed before the format is checked, so a non-numeric unit fails even
        // for formats that would go to the base adapter.
        val placementId = parsePlacementId(request) ?: return null

        // Ad view formats go to the banner loader unless their size id is 3. Interstitial and
        // rewarded go to the interstitial loader, and anything else goes to the base adapter.
        when {
            request.getFormat().isAdView -> {
                val bannerRequest = request.forBannerAd()
                if (bannerRequest.getAdSizeId() == 3) {
                    // Size id 3 is left to the base adapter
                    return super.fetchAdBid(request)
                }
                return InMobiBannerLoader(bannerRequest, placementId)
            }
            request.getFormat() == AdFormat.INTERSTITIAL
                    || request.getFormat() == AdFormat.REWARDED -> {
                return InMobiInterstitialLoader(request.forScreenAd(), placementId)
            }
            else -> return super.fetchAdBid(request)
        }
    }

    /**
     * The US privacy string is set whether or not the SDK is initialized. The age restriction and
     * GDPR consent are set only once it is, with a null COPPA flag treated as false.
     */
    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        if (privacy.isAppliesUSPrivacy) {
            InMobiPrivacyCompliance.setUSPrivacyString(privacy.getUSPrivacyString())
        }
        if (InMobiSdk.isSDKInitialized()) {
            try {
                InMobiSdk.setIsAgeRestricted(
                    privacy.isAppliesCOPPA() ?: false
                )
            } catch (ignored: SdkNotInitializedException) {
            }
            InMobiSdk.setPartnerGDPRConsent(buildConsentJson(privacy))
        }
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        InMobiSdk.setApplicationMuted(muted)
    }
}
