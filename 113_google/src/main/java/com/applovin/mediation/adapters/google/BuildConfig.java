package com.applovin.mediation.adapters.google;

public final class BuildConfig {
  public static final boolean IS_TEST_APP = false;
  public static final boolean DEBUG = false;
  // This module's package name (not the same as the app's, i.e. `applicationId`)
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.google";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final String VERSION_NAME = "23.5.0.0";
}
