/*
 * Declares fixed string constants for an adapter: its type tag, its version string and three
 * parameter key names.
 */
package com.applovin.mediation.adapters;

public class AdapterConstants
{
    public static final String ADAPTER_TYPE = "APPLOVIN";

    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_CPM_FLOOR = "cpm_floor";
    public static final String PARAM_GEO = "geo";

    public static final String ADAPTER_VERSION = "1.3.1";

}
