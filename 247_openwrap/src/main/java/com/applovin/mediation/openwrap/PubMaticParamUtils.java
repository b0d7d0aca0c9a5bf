/*
 * Translates between PubMatic and MAX: it converts PubMatic errors into MAX adapter errors and
 * copies typed values from a parameter map onto a PubMatic request and impression. The adapter
 * calls applyRequestParams and applyImpressionParams after building each ad object and before
 * loading it, and only when the map is non-null. The banner and interstitial listeners call
 * toMaxAdapterError from their failure callbacks.
 */
package com.applovin.mediation.openwrap;

import androidx.annotation.NonNull;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;

import java.util.Map;

public class PubMaticParamUtils
{
    // Maps PubMatic error codes to the matching MAX adapter errors.
    @NonNull
    public static MaxAdapterError toMaxAdapterError(@NonNull POBError error)
    {
        MaxAdapterError maxAdapterError;
        // The switch only chooses the MAX category; the returned error still carries PubMatic's
        // own code and message. For example, code 1002 becomes NO_FILL holding 1002, and an
        // unlisted code such as 3000 falls through to INTERNAL_ERROR.
        switch (error.getErrorCode())
        {
            case 1001:
            {
                maxAdapterError = MaxAdapterError.BAD_REQUEST;
                break;
            }
            case 1002:
            {
                maxAdapterError = MaxAdapterError.NO_FILL;
                break;
            }
            case 1003:
            {
                maxAdapterError = MaxAdapterError.NO_CONNECTION;
                break;
            }
            case 1004:
            {
                maxAdapterError = MaxAdapterError.SERVER_ERROR;
                break;
            }
            case 1005:
            {
                maxAdapterError = MaxAdapterError.TIMEOUT;
                break;
            }
            case 2002:
            {
                maxAdapterError = MaxAdapterError.AD_NOT_READY;
                break;
            }
            case 1011:
            {
                maxAdapterError = MaxAdapterError.AD_EXPIRED;
                break;
            }
            default:
            {
                maxAdapterError = MaxAdapterError.INTERNAL_ERROR;
                break;
            }
        }
        return new MaxAdapterError( maxAdapterError, error.getErrorCode(), error.getErrorMessage() );
    }

    public static void applyRequestParams(@NonNull POBRequest request, @NonNull Map<String, Object> serverParams)
    {
        // Test mode also enables returning all bid statuses.
        Object testModeObj = serverParams.get( ALPubMaticOpenWrapConstants.ENABLE_TEST_MODE_KEY );
        // The instanceof check also rejects a missing key (null) and values of other types, such
        // as the string "true". Those are skipped, and the request keeps whatever it had before.
        if (testModeObj instanceof Boolean)
        {
            // A single flag drives both test mode and all-bid-status reporting, so this map cannot
            // set the two independently.
            boolean value = (boolean)testModeObj;

            request.enableTestMode( value );
            request.enableReturnAllBidStatus( value );
        }

        Object serverUrlObj = serverParams.get( ALPubMaticOpenWrapConstants.SERVER_URL_KEY );
        if (serverUrlObj instanceof String)
        {
            String value = (String)serverUrlObj;

            request.setAdServerUrl( value );
        }

        Object debugStateObj = serverParams.get( ALPubMaticOpenWrapConstants.ENABLE_RESPONSE_DEBUGGING_KEY );
        if (debugStateObj instanceof Boolean)
        {
            boolean value = (boolean)debugStateObj;

            request.enableDebugState( value );
        }

        Object versionObj = serverParams.get( ALPubMaticOpenWrapConstants.VERSION_ID_KEY );
        // Only a boxed Integer counts here, so a Long or a numeric String under this key is
        // ignored; the timeout below follows the same rule.
        if (versionObj instanceof Integer)
        {
            int value = (int)versionObj;

            request.setVersionId( value );
        }

        Object timeoutObj = serverParams.get( ALPubMaticOpenWrapConstants.NETWORK_TIMEOUT_KEY );
        if (timeoutObj instanceof Integer)
        {
            int value = (int)timeoutObj;

            request.setNetworkTimeout( value );
        }
    }
    /**
     * Reads only the two impression keys, and each is set only when its value is a String, so
     * absent or mistyped entries leave the impression unchanged.
     */
    public static void applyImpressionParams(@NonNull POBImpression impression, @NonNull Map<String, Object> serverParams)
    {
        Object zoneIdObj = serverParams.get( ALPubMaticOpenWrapConstants.PMZONE_ID );
        if (zoneIdObj instanceof String)
        {
            impression.setPMZoneId( (String)zoneIdObj );
        }

        Object testCreativeIdObj = serverParams.get( ALPubMaticOpenWrapConstants.TEST_CREATIVE_ID );
        if (testCreativeIdObj instanceof String)
        {
            impression.setTestCreativeId( (String)testCreativeIdObj );
        }
    }
}
