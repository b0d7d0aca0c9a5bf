package com.applovin.mediation.adapters.bidmachine;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bidmachine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final int VERSION_CODE = 2060001;
  public static final String VERSION_NAME = "2.6.0.1";
  public static final boolean IS_TEST_APP = false;
}
