package com.applovin.mediation.unity;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.unity";
    @Deprecated
    public static final String APPLICATION_ID = "com.applovin.mediation.unity";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standalone";
    public static final int VERSION_CODE = 50402;
    public static final String VERSION_NAME = "5.4.2";

    public final static boolean IS_TEST_APP = false;
}
