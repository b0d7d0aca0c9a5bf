package com.applovin.mediation.adapters;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters";
    public static final String VERSION = "0.1.86";
}
