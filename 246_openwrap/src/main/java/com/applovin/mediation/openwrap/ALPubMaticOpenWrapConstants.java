package com.applovin.mediation.openwrap;

/**
 * Constants for the PubMatic Adapter.
 */
public class ALPubMaticOpenWrapConstants {

    // Field Constants
    /**
     * Enables test mode for the request.
     * Data type: Boolean
     */
    public static final String ENABLE_TEST_MODE_KEY = "pm_test_mode";
    /**
     * Used to enable debug state for the request.
     * Data type: Boolean
     */
    public static final String ENABLE_RESPONSE_DEBUGGING_KEY = "pm_enable_response_debugging";
    /**
     * Version identifier key, read from the same map as the other request keys. Data type and use
     * are not set anywhere in this adapter.
     */
    public static final String VERSION_ID_KEY = "pm_version_id";
    /**
     * Ad server url for the request.
     * Data type: String
     */
    public static final String SERVER_URL_KEY = "pm_server_url";
    /**
     * Network timeout for the request.
     * Data type: Integer
     */
    public static final String NETWORK_TIMEOUT_KEY = "pm_network_timeout";
    /**
     * Field for setting test creative ID.
     */
    public static final String TEST_CREATIVE_ID = "pm_test_creative_id";
    /**
     * Native request keys, consumed by the native loader rather than by PubMaticMapper.
     */
    public static final String NATIVE_CONTEXT_TYPE = "pm_native_context_type";
    public static final String NATIVE_CONTEXT_SUBTYPE = "pm_native_context_subtype";
    public static final String NATIVE_PLACEMENT_TYPE = "pm_native_placement_type";
    public static final String PMZONE_ID = "pm_zone_id";
    public static final String GPID = "gpid";

    /**
     * Message paired with error code 1001 in getInvalidParamsError, which PubMaticMapper maps to
     * BAD_REQUEST.
     */
    public static final String MAX_NATIVE_REQUEST_FAILED_ERROR = "Invalid/missing required parameters. Please review the MAX setup.";

    // Native Asset restrictions for MAX
    public static final int MAX_NATIVE_TITLE_LEN = 25;
    /**
     * Minimum icon size in pixels, width and height both 50.
     */
    public static final int MAX_NATIVE_ICON_IMG_MIN_W = 50;
    public static final int MAX_NATIVE_ICON_IMG_MIN_H = 50;
    /**
     * Minimum main image size for the medium template, 278 by 146.
     */
    public static final int MAX_NATIVE_MED_MAIN_IMG_MIN_W = 278;
    public static final int MAX_NATIVE_MED_MAIN_IMG_MIN_H = 146;
    public static final int MAX_NATIVE_BODY_LEN = 100;
    public static final int MAX_NATIVE_CTA_LEN = 15;
    public static final int MAX_NATIVE_RATING_LEN = 20;
    public static final int MAX_NATIVE_ADVERTISER_LEN = 25;
    /**
     * Accepted video length range in seconds, from 5 to 60 inclusive of the bounds as named.
     */
    public static final int MAX_NATIVE_VIDEO_MIN_DURATION = 5;
    public static final int MAX_NATIVE_VIDEO_MAX_DURATION = 60;

}
