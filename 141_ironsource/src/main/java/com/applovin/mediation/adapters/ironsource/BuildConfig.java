package com.applovin.mediation.adapters.ironsource;

public final class BuildConfig
{
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standalone";
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.ironsource";
    public static final String VERSION_NAME = "8.6.1.0.1";
    public static final boolean IS_TEST_APP = false;
    public static final boolean DEBUG = false;
}
