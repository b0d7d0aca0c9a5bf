package com.applovin.mediation.adapters.line;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.line";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "standalone";
  public static final int VERSION_CODE = 2023060700;
  public static final String VERSION_NAME = "2023.6.7.0";
  public static final boolean IS_TEST_APP = false;
}
