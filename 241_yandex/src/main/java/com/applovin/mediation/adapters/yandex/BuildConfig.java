package com.applovin.mediation.adapters.yandex;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.yandex";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final boolean IS_TEST_APP = false;
  public static final String VERSION_NAME = "7.10.2.0";
}
