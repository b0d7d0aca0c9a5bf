package com.applovin.mediation.adapters.bytedance;

public final class BuildConfig
{
    public static final boolean DEBUG             = false;
    public static final String  LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bytedance";
    public static final String  BUILD_TYPE        = "release";
    public static final String  FLAVOR            = "standalone";
    public static final int     VERSION_CODE      = 504010000;
    public static final String  VERSION_NAME      = "5.4.1.0.0";

    public static final boolean IS_TEST_APP       = false;
}
