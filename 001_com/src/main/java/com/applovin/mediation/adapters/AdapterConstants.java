/*
 * Holds shared string constants for the adapter: three parameter key names, an adapter type tag
 * and an adapter version string.
 */
package com.applovin.mediation.adapters;

public class AdapterConstants {
    public static final String PARAM_CPM_FLOOR = "cpm_floor";
    public static final String PARAM_GEO = "geo";
    public static final String PARAM_APP_ID = "app_id";

    // Adapter Specific
    public static final String ADAPTER_TYPE = "APPLOVIN";

    // AdapterVersion
    public static final String ADAPTER_VERSION = "1.4.0";
}
