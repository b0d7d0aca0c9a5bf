package com.applovin.mediation.adapters.bigo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo";

    /**
     * Represents whether this build of the adapter has been compiled in debug mode
     */
    public static final boolean DEBUG = false;

    /**
     * Represents the build type for this build of the adapter
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Represents the current version of this adapter
     */
    public static final String ADAPTER_VERSION = "2.7.1.0";
}
