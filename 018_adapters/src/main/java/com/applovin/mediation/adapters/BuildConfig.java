package com.applovin.mediation.adapters;

public final class BuildConfig {
    public static final String ADAPTER_VERSION = "1.1.0";
    public static final String ADAPTER_VERSION_FOR_MAX = "3.8.0.0.0";
    public static final String APPLICATION_ID = "com.applovin.mediation.adapters";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String LIBRARY_VERSION = "v1.1.0+32-bb2cbad-release";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
