package com.applovin.mediation.adapters.smaato;

public final class BuildConfig
{
    /** The name of the library package (e.g. {@code com.applovin.mediation.adapters.smaato}). */
    public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.adapters.smaato";

    /** Whether or not this build is in debug mode. */
    public static final boolean DEBUG = false;

    /** The build type identifier (e.g. {@code release}). */
    public static final String BUILD_TYPE = "release";

    /** The build flavor identifier (e.g. {@code standalone}). */
    public static final String FLAVOR = "standalone";

    /** Whether this is a test app build or not. */
    public static final boolean IS_TEST_APP = false;

    /** The version name of the library. */
    public static final String VERSION_NAME = "22.7.2.2";
}
