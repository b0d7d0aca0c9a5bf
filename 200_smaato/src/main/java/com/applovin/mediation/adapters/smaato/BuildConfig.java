package com.applovin.mediation.adapters.smaato;

public final class BuildConfig
{
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.smaato";
    public static final boolean DEBUG = false;

    // Fields from build type: release
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR    = "standalone";
    public static final boolean IS_TEST_APP = false;
    public static final String VERSION_NAME = "23.2.1.0";
}
