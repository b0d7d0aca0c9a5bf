package com.applovin.mediation.adapters.bigo;

public final class BuildConfig
{
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo";
    public static final String ADAPTER_VERSION = "4.1.2.0";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
