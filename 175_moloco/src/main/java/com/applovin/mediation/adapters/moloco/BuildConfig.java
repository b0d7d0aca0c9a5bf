package com.applovin.mediation.adapters.moloco;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final boolean IS_TEST_APP = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.moloco";

  public static final int VERSION_CODE = 2010101;

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.1.1.1";

  public static final String FLAVOR = "standalone";
}
