package com.applovin.mediation.adapters;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters";
  public static final String BUILD_TYPE = "release";
  public static final int SDK_VERSION_CODE = 10302;
  public static final String SDK_VERSION_NAME = "1.3.2";
  public static final int VERSION_CODE = 1030200;
  public static final String VERSION_NAME = "1.3.2.0";
}
