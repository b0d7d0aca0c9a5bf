package com.applovin.mediation.adapters.verve;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.verve";
  public static final String FLAVOR = "standalone";
  public static final int VERSION_CODE = 2190000;
  public static final String BUILD_TYPE = "release";

  public static final boolean IS_TEST_APP = false;
  public static final String VERSION_NAME = "2.19.0.0";
}
