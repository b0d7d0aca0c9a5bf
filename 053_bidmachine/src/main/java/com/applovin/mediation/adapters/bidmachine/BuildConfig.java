package com.applovin.mediation.adapters.bidmachine;

public final class BuildConfig {
    // Library project version
    public static final String VERSION_NAME = "2.2.0.0";

    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bidmachine";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
