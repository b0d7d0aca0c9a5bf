package com.applovin.mediation.adapters.bigo;

/**
 * A class for providing access to Bigo build configuration properties.
 */
public final class BuildConfig
{
    /**
     * Automatically generated constant for whether this library has been compiled with debugging.
     */
    public static final boolean DEBUG = false;

    /**
     * Automatically generated constant for the library's build type (debug/release).
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Automatically generated constant for the library/adapter package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo";

    /**
     * Automatically generated constant for the adapter version name.
     */
    public static final String ADAPTER_VERSION = "4.8.1.0";
}
