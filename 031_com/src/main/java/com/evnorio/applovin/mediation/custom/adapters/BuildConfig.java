package com.evnorio.applovin.mediation.custom.adapters;

/** Automatically generated file. DO NOT MODIFY */
@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evnorio.applovin.mediation.custom.adapters";
  public static final String BUILD_TYPE = "release";

  // Version of the SDK library
  public static final String SDK_VERSION_NAME    = "1.7.1";
  public static final int SDK_VERSION_CODE       = 10701;

  // Version of the adapter library
  public static final String VERSION_NAME    = "1.7.1.1";
  public static final int VERSION_CODE       = 1070101;
}
