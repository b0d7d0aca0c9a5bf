package com.applovin.mediation.topon;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.topon";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String ADAPTER_VERSION = "1.1.8";
}
