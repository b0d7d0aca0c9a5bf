package com.applovin.mediation.adapters.mintegral;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_TEST_APP = false;
  public static final java.lang.String BUILD_TYPE = "release";
  public static final java.lang.String FLAVOR = "standalone";
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.mintegral";
  public static final java.lang.String VERSION_NAME = "17.0.51.0";
}
