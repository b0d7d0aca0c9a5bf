/*
 * Public static final strings naming an adapter type, a version label, and three parameter keys.
 */
package com.applovin.mediation.adapters;

public class AdapterConstants
{

    /**
     * These are compile-time constants, so callers inline them and must be recompiled after a
     * change.
     */
    public static final String ADAPTER_TYPE = "APPLOVIN";
    public static final String ADAPTER_VERSION = "1.3.2-rc.4";
    /////////////////////////////////////////////////////////////////////////
    // DEFAULT PARAMETERS
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_CPM_FLOOR = "cpm_floor";
    public static final String PARAM_GEO = "geo";
}
