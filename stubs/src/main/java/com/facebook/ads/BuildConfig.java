/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.8.0";
}
