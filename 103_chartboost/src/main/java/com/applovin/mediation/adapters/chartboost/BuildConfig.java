package com.applovin.mediation.adapters.chartboost;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.chartboost";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standalone";
    public static final String VERSION_NAME = "9.8.2.0";
    public static final boolean IS_TEST_APP = false;

}
