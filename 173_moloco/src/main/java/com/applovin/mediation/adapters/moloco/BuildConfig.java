package com.applovin.mediation.adapters.moloco;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.moloco";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final String VERSION_NAME = "3.6.1.0";
  public static final boolean IS_TEST_APP = false;
}
