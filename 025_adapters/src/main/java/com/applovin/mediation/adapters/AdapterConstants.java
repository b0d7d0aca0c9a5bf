package com.applovin.mediation.adapters;

/**
 * Contains constants related to the adapter.
 */
public class AdapterConstants
{
    // A parameter containing the applovin App ID.
    public static final String PARAM_APP_ID = "app_id";

    // A parameter containing the applovin CPM floor.
    public static final String PARAM_CPM_FLOOR = "cpm_floor";

    // A parameter containing the applovin geo.
    public static final String PARAM_GEO = "geo";

    // A constant denoting the version of this AppLovin Sdk Adapter.
    public static final String ADAPTER_VERSION = "1.2.1";

    // A constant denoting this AppLovin Sdk Adapter type.
    public static final String ADAPTER_TYPE = "APPLOVIN";
}
