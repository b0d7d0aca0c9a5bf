package com.ironsource.adapters.bigo;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String GitHash = "9970a10";
  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.bigo";
  public static final String VERSION_NAME = "5.7.0";
}
