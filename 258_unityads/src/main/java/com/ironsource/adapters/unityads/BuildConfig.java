package com.ironsource.adapters.unityads;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String GitHash = "924c844";

  public static final String LIBRARY_PACKAGE_NAME = "com.ironsource.adapters.unityads";

  public static final String VERSION_NAME = "5.13.0";
}
