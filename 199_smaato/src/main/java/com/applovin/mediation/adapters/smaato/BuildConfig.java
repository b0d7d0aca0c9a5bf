package com.applovin.mediation.adapters.smaato;

public final class BuildConfig {

    public final static boolean DEBUG        = false;
    public final static boolean IS_TEST_APP  = false;
    public final static String  FLAVOR       = "standalone";
    public final static String  BUILD_TYPE   = "release";
    public final static String  VERSION_NAME = "22.7.2.1";

    public final static String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.smaato";
}
