package com.applovin.mediation.adapters.taurusx;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.taurusx";
    public static final String VERSION_NAME = "1.16.3.1";
}
