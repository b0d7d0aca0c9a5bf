package com.applovin.mediation.adapters.bigo;

/**
 * BuildConfig for the AppLovin mediation adapter for BigO.
 */
public final class BuildConfig
{
    /**
     * Current version of the BigO adapter.
     */
    public static final String ADAPTER_VERSION = "2.5.2.0";

    /**
     * Don't modify. Package name of the AppLovin mediation adapter library module.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo";

    /**
     * Do not modify.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
