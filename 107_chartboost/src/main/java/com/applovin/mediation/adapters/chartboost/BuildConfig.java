package com.applovin.mediation.adapters.chartboost;

public final class BuildConfig
{
    public final static boolean DEBUG       = false;
    public static final String  FLAVOR      = "standalone";
    public static final String  BUILD_TYPE  = "release";
    public static final String  VERSION_NAME = "9.9.1.0";
    public static final boolean IS_TEST_APP = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.chartboost";
}
