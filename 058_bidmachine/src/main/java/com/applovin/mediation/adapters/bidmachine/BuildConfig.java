package com.applovin.mediation.adapters.bidmachine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
      public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.bidmachine";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.3.0.0";
}
