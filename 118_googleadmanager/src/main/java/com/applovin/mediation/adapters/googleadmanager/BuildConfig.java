package com.applovin.mediation.adapters.googleadmanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.googleadmanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final String VERSION_NAME = "25.4.0.0";
  public static final boolean IS_TEST_APP = false;
}
