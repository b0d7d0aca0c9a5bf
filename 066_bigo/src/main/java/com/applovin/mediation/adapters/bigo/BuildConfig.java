package com.applovin.mediation.adapters.bigo;

public final class BuildConfig
{
    public final static boolean DEBUG           = false;
    public final static String  LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bigo";
    public final static String  BUILD_TYPE      = "release";
    public final static String  ADAPTER_VERSION = "4.0.0.0";
}
