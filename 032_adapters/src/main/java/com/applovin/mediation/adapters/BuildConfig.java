package com.applovin.mediation.adapters;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters";
    public static final boolean DEBUG = false;
    public static final String ADAPTER_VERSION = "1.10.0.0";
    public static final String BUILD_TYPE = "release";
}
