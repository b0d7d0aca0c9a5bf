package com.applovin.mediation.adapters.inneractive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.inneractive";
    public static final boolean DEBUG              = false;
    public static final String BUILD_TYPE          = "release";
    public static final String FLAVOR              = "standalone";
    public static final int VERSION_CODE           = 8020303;
    public static final String VERSION_NAME        = "8.2.3.3";
    public static final boolean IS_TEST_APP        = false;
}
