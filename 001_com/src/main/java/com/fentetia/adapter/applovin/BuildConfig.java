package com.fentetia.adapter.applovin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fentetia.adapter.applovin";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.0";
}
