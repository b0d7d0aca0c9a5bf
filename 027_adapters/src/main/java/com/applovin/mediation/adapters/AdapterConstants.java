/*
 * Shared string constants, namely an adapter type label, a version string, and key names for CPM
 * floor, geo and app ID parameters.
 */
package com.applovin.mediation.adapters;

public class AdapterConstants {

    public static final String ADAPTER_TYPE = "APPLOVIN";
    public static final String ADAPTER_VERSION = "1.3.2-rc.0";

    public static final String PARAM_CPM_FLOOR = "cpm_floor";
    public static final String PARAM_GEO = "geo";

    public static final String PARAM_APP_ID = "app_id";
}
