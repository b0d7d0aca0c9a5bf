/*
 * Translates between MAX and OpenWrap by mapping OpenWrap error codes to MAX adapter errors and
 * copying recognised local extra parameters onto an OpenWrap request and impression. The adapter's
 * load methods call both extras methods with the same map, and both the adapter and the rewarded
 * listener convert errors here.
 */
package com.applovin.mediation.openwrap;

import androidx.annotation.NonNull;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;

import java.util.Map;

public class OpenWrapHelper {
    // transform PubMatic OpenWrap errors into MAX adapter errors
    @NonNull
    public static MaxAdapterError toMaxError(@NonNull POBError adError) {
        // Known codes get a matching MAX category and any other code, e.g. 9999, falls to
        // INTERNAL_ERROR; the original code and message stay in the returned error, so 1002 gives
        // NO_FILL carrying code 1002.
        MaxAdapterError adapterError;
        switch (adError.getErrorCode()) {
            case 1001:
                adapterError = MaxAdapterError.BAD_REQUEST;
                break;
            case 1002:
                adapterError = MaxAdapterError.NO_FILL;
                break;
            case 1003:
                adapterError = MaxAdapterError.NO_CONNECTION;
                break;
            case 1004:
                adapterError = MaxAdapterError.SERVER_ERROR;
                break;
            case 1005:
                adapterError = MaxAdapterError.TIMEOUT;
                break;
            case 1011:
                adapterError = MaxAdapterError.AD_EXPIRED;
                break;
            case 2002:
                adapterError = MaxAdapterError.AD_NOT_READY;
                break;
            default:
                adapterError = MaxAdapterError.INTERNAL_ERROR;
                break;
        }
        return new MaxAdapterError(adapterError, adError.getErrorCode(), adError.getErrorMessage());
    }

    public static void applyRequestExtras(@NonNull POBRequest adRequest, @NonNull Map<String, Object> extraParams) {
        // Each key is optional and read independently: a missing key gives null and a value of the
        // wrong type is skipped, e.g. a timeout passed as the Long 5L or the String "5" is ignored
        // because only Integer matches.
        final String KEY_PM_TEST_MODE = "pm_test_mode";
        final String KEY_PM_SERVER_URL = "pm_server_url";
        final String KEY_PM_DEBUG_STATE_ENABLED = "pm_enable_response_debugging";
        final String KEY_PM_IMPRESSION_VERSION_ID = "pm_version_id";
        final String KEY_PM_NETWORK_TIMEOUT = "pm_network_timeout";


        // Mode
        Object obj = extraParams.get(KEY_PM_TEST_MODE);
        if (obj instanceof Boolean) {
            boolean isTestMode = (Boolean) obj;
            // One flag drives both test mode and the bid summary.
            adRequest.enableTestMode(isTestMode);
            adRequest.enableBidSummary(isTestMode);
        }

//        OpenWrap server URL
        obj = extraParams.get(KEY_PM_SERVER_URL);
        if (obj instanceof String) {
            adRequest.setAdServerUrl((String) obj);
        }

//        Debug state
        obj = extraParams.get(KEY_PM_DEBUG_STATE_ENABLED);
        if (obj instanceof Boolean) {
            adRequest.enableDebugState(((Boolean) obj));
        }

//        Version ID
        obj = extraParams.get(KEY_PM_IMPRESSION_VERSION_ID);
        if (obj instanceof Integer) {
            adRequest.setVersionId(((Integer) obj));
        }

//        Network timeout
        obj = extraParams.get(KEY_PM_NETWORK_TIMEOUT);
        if (obj instanceof Integer) {
            adRequest.setNetworkTimeout(((Integer) obj));
        }
    }

    public static void applyImpressionExtras(@NonNull POBImpression adImpression, @NonNull Map<String, Object> extraParams) {
        // Same rule as the request extras: only String values are applied, and any other type or a
        // missing key leaves the impression unchanged.
        final String KEY_PM_ZONE_ID = "pm_zone_id";
        final String KEY_PM_TEST_CREATIVE_ID = "pm_test_creative_id";

        //Zone ID
        Object obj = extraParams.get(KEY_PM_ZONE_ID);
        if (obj instanceof String) {
            adImpression.setPMZoneId((String) obj);
        }
        //Test Creative ID
        obj = extraParams.get(KEY_PM_TEST_CREATIVE_ID);
        if (obj instanceof String) {
            adImpression.setTestCreativeId((String) obj);
        }
    }

}
