/*
 * Connects the Audience Network SDK to the mediation layer by reporting versions and bidding
 * support, starting the SDK and creating a loader for each ad format. initAds applies privacy
 * settings first, then sets up test mode or the mediation name and placement IDs, and calls
 * initialize with this object as the listener. onInitialized passes the SDK's result to the
 * pending init request. onUserPrivacyChanged and the dataProcessingError check both read the
 * "FB_dp" metadata, which is how data processing options reach the SDK. Banner, interstitial,
 * rewarded and native requests each get their own loader object, which starts loading as soon as
 * it is built.
 */
package com.velvovik.adapters

import android.content.Context
import android.util.Log

import androidx.annotation.WorkerThread

import com.velvovik.adapters.facebook.FacebookBannerAd
import com.velvovik.adapters.facebook.FacebookInterstitialLoader
import com.velvovik.adapters.facebook.FacebookNativeLoader
import com.velvovik.adapters.facebook.FacebookRewardedLoader
import com.velvovik.mediation.debug
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.BuildConfig
import com.facebook.ads.internal.settings.AdInternalSettings

class FacebookAdapter : MediationAdapterBase(), AudienceNetworkAds.InitListener {

    override fun getSDKVersion(): String = getConstValue(BuildConfig::class.java, "VERSION_NAME")

    override fun getMinSDKVersion(): String? = "6.21.0"

    override fun getAdapterVersion(): String = "6.21.0.1"

    override fun getActivityClass(): Class<*> = AudienceNetworkActivity::class.java

    override fun supportBidding(): Int = 14447

    /**
     * Null means data processing options were configured, either because the SDK's update flag is
     * set or because "FB_dp" metadata exists. Otherwise it holds the warning text.
     */
    private val dataProcessingError: String?
        get() {
            // The SDK's settings bundle is the lock, so the update flag is read while holding the
            // same monitor as the bundle.
            synchronized(AdInternalSettings.sSettingsBundle) {
                if (AdInternalSettings.sDataProcessingOptionsUpdate.get()
                    || getMetaData("FB_dp") != null
                ) {
                    return null
                }
            }
            return "Audience Network Data Processing Options for US Users is not implemented.\n" +
                    "Please read the Additional Meta AudienceNetwork steps page in docs."
        }

    override fun getIntegrationError(context: Context): String? {
        // The same text is logged as a warning in initAds, but here it is returned to the caller
        // as an integration problem.
        return dataProcessingError
    }

    override fun initAds(request: MediationInitAdRequest) {
        // Privacy is applied before initialization so that the COPPA and data processing settings
        // are already in place when the SDK starts.
        onUserPrivacyChanged(request.privacy)
        dataProcessingError?.let { debug(it, Log.WARN) }

        val initSettings = AudienceNetworkAds.buildInitSettings(request.context)
        // Test requests skip the mediation name and placement IDs entirely. They enable test mode
        // and tie debug-build logging to the request's debug flag.
        if (request.isTestRequest) {
            AdSettings.setDebugBuild(request.isDebugLogsEnabled)
            AdSettings.setTestMode(true)
        } else {
            // A missing "cas_mediation" parameter fails the init request and returns before
            // initialize is called, so the listener is never attached.
            val mediation = request.getStrParameter("cas_mediation") ?: run {
                request.onFailure(AdError(0, "Required define the mediation service name"))
                return
            }

            val placementIds = ArrayList<String>()
            // Collects the value of every key that ends with "id" or contains "rtb", across all
            // configurations. For example, keys "banner_id", "rtb_slot" and "name" give two
            // values, and a key with a null value is skipped by continue.
            for (networkCfg in request.configurations) {
                for (key in networkCfg.parameterKeys) {
                    if (key.endsWith("id") || key.contains("rtb")) {
                        placementIds.add(networkCfg.getStrParameter(key) ?: continue)
                    }
                }
            }
            initSettings.withMediationService(mediation)
            initSettings.withPlacementIds(placementIds)
        }

        initSettings.withInitListener(this)
            .initialize()
    }

    /**
     * Reports on initRequest, which is held by the base class, not on the request passed to
     * initAds.
     */
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        if (result.isSuccess) {
            initRequest.onSuccess()
        } else {
            initRequest.onFailure(AdError(7, result.message))
        }
    }

    @WorkerThread
    override fun collectSignals(request: MediationAdSignalRequest) {
        // A null bidder token becomes an empty string, so a signal is always reported as a success
        // and never as a failure.
        val signal = BidderTokenProvider.getBidderToken(request.context) ?: ""
        request.onSuccess(signal)
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Only size IDs 0, 1 and 2 map to an SDK size. Any other ID is handed to the base
        // implementation, which may return null.
        val size = when (request.adSizeId) {
            0 -> AdSize.BANNER_HEIGHT_50
            1 -> AdSize.BANNER_HEIGHT_90
            2 -> AdSize.RECTANGLE_HEIGHT_250
            else -> return super.loadAd(request)
        }
        return FacebookBannerAd(request, size)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader {
        return FacebookInterstitialLoader(request)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader {
        return FacebookRewardedLoader(request)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader {
        return FacebookNativeLoader(request)
    }

    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        // Mixed audience is changed only when the COPPA flag is set. A null flag leaves the SDK's
        // current setting as it is.
        privacy.isAppliesCOPPA?.let { coppa ->
            AdSettings.setMixedAudience(coppa)
        }

        // Without "FB_dp" metadata no data processing option is sent. An empty value sends an
        // empty option array.
        getMetaData("FB_dp")?.let { flags ->
            if (flags.isEmpty()) {
                AdSettings.setDataProcessingOptions(emptyArray())
            } else if (flags == "LDU") {
                AdSettings.setDataProcessingOptions(arrayOf(flags), 0, 0)
            } else {
                // A value with exactly three parts is read as country, state and city. For example
                // "LDU_1_1000" gives country "LDU", state 1 and city 1000, "LDU_x_5" gives state
                // 0, and "LDU_1" has two parts, so the whole string is sent with 0 and 0.
                val list = flags.split('_')
                if (list.size == 3) {
                    val country = list[0]
                    val state = list[1].toIntOrNull() ?: 0
                    val city = list[2].toIntOrNull() ?: 0
                    AdSettings.setDataProcessingOptions(arrayOf(country), state, city)
                } else {
                    AdSettings.setDataProcessingOptions(arrayOf(flags), 0, 0)
                }
            }
        }
    }
}
