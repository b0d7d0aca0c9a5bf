package com.applovin.mediation.adapters.bigo.fresh;

/**
 * A class to hold mediation constants for build time.
 */
public final class BuildConfig
{
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo.fresh";

    public static final String ADAPTER_VERSION = "5.8.0.0";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
