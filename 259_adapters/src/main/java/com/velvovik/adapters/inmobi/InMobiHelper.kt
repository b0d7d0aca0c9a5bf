/*
 * Shared helpers for the InMobi adapters. They copy InMobi ad metadata onto mediation ads, map
 * InMobi request statuses to mediation errors, build the extras map sent with each InMobi load or
 * signal, and check whether a WebView provider exists. The load listeners call the extension
 * functions once InMobi reports a fetch or load result.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode

object InMobiHelper {

    const val REQUEST_ADAPTER_VERSION = 10

    /**
     * Finishes a bid round after InMobi has fetched an ad. Only when the request is a bid request
     * and the ad is a bid ad does it stamp the source, creative id and bid price, report success
     * and return true. Otherwise it changes nothing and returns false, so the caller keeps its
     * references for the later load callbacks.
     */
    internal fun AdMetaInfo.applyBidResult(ad: MediationAd?, request: MediationAdUnitRequest?): Boolean {
        if (request is MediationAdBidRequest && ad is MediationAdBid) {
            ad.apply {
                setSourceId(REQUEST_ADAPTER_VERSION)
                setCreativeId(creativeID)
                setCostPerMille(bid)
                setRevenuePrecision(1)
            }
            request.onSuccess(ad)
            return true
        }
        return false
    }

    /**
     * Copies load results onto a newly built ad. The price is set only for a positive bid, so a
     * bid of 0.0 leaves the ad's existing price untouched. Precision is 2 for a load without a bid
     * response and 1 when the request carried one.
     */
    internal fun AdMetaInfo.applyAdInfo(ad: MediationAd, request: MediationAdUnitRequest) {
        ad.setSourceId(REQUEST_ADAPTER_VERSION)
        ad.setUnitId(request.unitId)
        ad.setCreativeId(creativeID)
        val bid = bid
        if (bid > 0.0) {
            ad.setCostPerMille(bid)
            ad.setRevenuePrecision(if (request.bidResponse == null) 2 else 1)
        }
    }

    /**
     * Maps InMobi status codes to mediation errors. No fill, no connection and expired have their
     * own errors, the five setup-related codes share code 10, and every other status becomes code
     * 0. Codes 10 and 0 keep the InMobi message.
     */
    internal fun InMobiAdRequestStatus.toAdError(): AdError {
        return when (statusCode) {
            StatusCode.NO_FILL ->
                AdError.NO_FILL
            StatusCode.NETWORK_UNREACHABLE ->
                AdError.NO_CONNECTION
            StatusCode.REQUEST_INVALID,
            StatusCode.MISSING_REQUIRED_DEPENDENCIES,
            StatusCode.MONETIZATION_DISABLED,
            StatusCode.CALLED_FROM_WRONG_THREAD,
            StatusCode.CONFIGURATION_ERROR ->
                AdError(10, message)
            StatusCode.AD_NO_LONGER_AVAILABLE ->
                AdError.EXPIRED
            else -> AdError(0, message)
        }
    }

    /**
     * Builds a new map on each call. The COPPA flag is "1" only when COPPA applies and "0" for
     * false or null. The mediation name and SDK version come from request parameters when present
     * and from defaults otherwise.
     */
    internal fun buildExtras(request: MediationAdUnitRequest): Map<String, String> {
        return hashMapOf<String, String>().apply {
            this["coppa"] = if (request.privacy.isAppliesCOPPA == true) "1" else "0"
            this["tp"] = request.getStrParameter("cas_mediation") ?: "c_casai"
            this["tp-ver"] = request.getStrParameter("cas_mediation_sdk_ver") ?: CAS.getSDKVersion()
        }
    }

    /** The signal carries the same extras as a load of the unit. */
    internal fun buildSignalExtras(request: MediationAdSignalRequest): Map<String, String> = buildExtras(request)

    /**
     * Reports whether a WebView provider package is present. Any exception from reflection or from
     * the package lookup turns the result into false. From Android O the public API answers
     * directly.
     */
    internal fun isWebViewAvailable(context: Context): Boolean {
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WebView.getCurrentWebViewPackage() != null
            } else {
                // Older platforms expose the WebView provider only through hidden framework classes
                val className = "android.webkit.WebViewFactory"
                val factoryClass = Class.forName(className)
                val loadedPackageInfo = factoryClass.getMethod("getLoadedPackageInfo").invoke(null)
                // A provider that is already loaded counts as available. Otherwise the configured
                // provider name is looked up, through the update service above Marshmallow and
                // through the factory on older versions.
                if (loadedPackageInfo != null) true else {
                    val installedPackageName = (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        val webViewUpdateService = Class.forName("android.webkit.WebViewUpdateService")
                        webViewUpdateService.getMethod("getCurrentWebViewPackageName").invoke(null)
                    } else {
                        factoryClass.getMethod("getWebViewPackageName").invoke(null)
                    }) as? String ?: return false
                    // This throws when the package is not installed, and runCatching turns that
                    // into false.
                    context.packageManager.getPackageInfo(installedPackageName, 0)

                    true
                }
            }
        }.getOrDefault(false)
    }
}
