package com.applovin.mediation.adapters.yandex;

/**
 * This file contains configuration fields that may be useful for programmatically checking environment properties of the current build from within the binary.
 */
public final class BuildConfig
{
    /**
     * Whether this is a test app build.
     */
    public static final boolean IS_TEST_APP = false;

    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Package name of current library.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.yandex";

    /**
     * Build type of this build.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Product flavor of this build.
     */
    public static final String FLAVOR = "standalone";

    /**
     * Version name of the adapter.
     */
    public static final String VERSION_NAME = "7.16.1.0";
}
