package com.applovin.mediation.adapters.mobilefuse;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.mobilefuse";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standalone";
    public static final boolean IS_TEST_APP = false;
    public static final String VERSION_NAME = "1.10.0.0";
}
