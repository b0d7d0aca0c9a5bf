package com.applovin.mediation.adapters.yandex;

public final class BuildConfig {

    public final static boolean DEBUG           = false;
    public final static String  LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.yandex";
    public final static String  BUILD_TYPE      = "release";
    public final static String  FLAVOR          = "standalone";
    public final static boolean IS_TEST_APP     = false;
    public final static String  VERSION_NAME    = "7.12.3.0";

}
