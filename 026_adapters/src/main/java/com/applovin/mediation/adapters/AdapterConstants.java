/*
 * Defines shared string constants for adapter code: a type tag, a version string and three
 * parameter keys.
 */
package com.applovin.mediation.adapters;

public class AdapterConstants
{

    public static final String ADAPTER_TYPE = "APPLOVIN";
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_CPM_FLOOR = "cpm_floor";
    public static final String PARAM_GEO = "geo";
    /**
     * As a compile-time constant, its value is copied into calling classes when they compile.
     */
    public static final String ADAPTER_VERSION = "1.3.0";
    
    public AdapterConstants()
    {
    }
}
