package com.applovin.mediation.adapters.bigo;

/**
 * Build-time data about the library, such as its version.
 */
public final class BuildConfig {

    /**
     * Package name of the library.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo";

    /**
     * Build type of the library.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Version of the library.
     */
    public static final String ADAPTER_VERSION = "2.8.0.2";

    public static final boolean DEBUG = false;
}
