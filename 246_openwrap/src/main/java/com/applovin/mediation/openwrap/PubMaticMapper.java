/*
 * Converts between PubMatic and MAX types: SDK error codes become MAX adapter errors, and MAX
 * local extra parameters become OpenWrap request and impression settings. The adapter and the
 * wrappers call these static methods; none of them keeps state.
 */
package com.applovin.mediation.openwrap;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;

import java.util.Map;

/**
 * Maps SDK classes to MAX classes
 */
public class PubMaticMapper {


    /**
     * Known codes pick a MAX category and any other code falls to INTERNAL_ERROR; the result
     * always keeps the SDK's code and message, e.g. 1002 gives NO_FILL with code 1002, and 9999
     * gives INTERNAL_ERROR with code 9999.
     */
    public static MaxAdapterError toMaxError(POBError pmError) {
        MaxAdapterError maxError;

        switch (pmError.getErrorCode()) {
            case 1001: {
                maxError = MaxAdapterError.BAD_REQUEST;
                break;
            }
            case 1011: {
                maxError = MaxAdapterError.AD_EXPIRED;
                break;
            }
            case 1003: {
                maxError = MaxAdapterError.NO_CONNECTION;
                break;
            }
            case 1005: {
                maxError = MaxAdapterError.TIMEOUT;
                break;
            }
            case 1002: {
                maxError = MaxAdapterError.NO_FILL;
                break;
            }
            case 1004: {
                maxError = MaxAdapterError.SERVER_ERROR;
                break;
            }
            case 2002: {
                maxError = MaxAdapterError.AD_NOT_READY;
                break;
            }
            default: {
                maxError = MaxAdapterError.INTERNAL_ERROR;
                break;
            }
        }
        return new MaxAdapterError(maxError, pmError.getErrorCode(), pmError.getErrorMessage());
    }

    /**
     * The map must not be null; callers check this. Each key is applied only when present with the
     * exact type, so a String "3000" under the timeout key is ignored.
     */
    public static void applyRequestParameters(POBRequest pobRequest, Map<String, Object> parameters) {
        Object testModeObj = parameters.get(ALPubMaticOpenWrapConstants.ENABLE_TEST_MODE_KEY);
        if (testModeObj instanceof Boolean) {
            boolean testModeEnabled = (boolean) testModeObj;
            // The single test-mode flag also switches on return-all-bid-status.
            pobRequest.enableTestMode(testModeEnabled);
            pobRequest.enableReturnAllBidStatus(testModeEnabled);
        }
        Object serverUrlObj = parameters.get(ALPubMaticOpenWrapConstants.SERVER_URL_KEY);
        if (serverUrlObj instanceof String) {
            String serverUrl = (String) serverUrlObj;
            pobRequest.setAdServerUrl(serverUrl);
        }
        Object enableDebugObj = parameters.get(ALPubMaticOpenWrapConstants.ENABLE_RESPONSE_DEBUGGING_KEY);
        if (enableDebugObj instanceof Boolean) {
            pobRequest.enableDebugState((boolean) enableDebugObj);
        }
        Object requestTimeoutObj = parameters.get(ALPubMaticOpenWrapConstants.NETWORK_TIMEOUT_KEY);
        // Only an Integer is accepted; a Long timeout value is skipped.
        if (requestTimeoutObj instanceof Integer) {
            pobRequest.setNetworkTimeout((int) requestTimeoutObj);
        }
    }

    /**
     * The test creative id is set only when given as a String, but the gpid is set to the MAX ad
     * unit id on every call, even with no local extras.
     */
    public static void applyImpressionParameters(POBImpression pmImpression, MaxAdapterResponseParameters maxAdapterResponseParameters) {
        Map<String, Object> parameters = maxAdapterResponseParameters.getLocalExtraParameters();

        if (null != parameters) {
            Object testCreativeObj = parameters.get(ALPubMaticOpenWrapConstants.TEST_CREATIVE_ID);
            if (testCreativeObj instanceof String)
                pmImpression.setTestCreativeId((String) testCreativeObj);
        }
        pmImpression.setGpid(maxAdapterResponseParameters.getAdUnitId());
    }
}
