/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

public class AppLovinPrivacySettings {
    /** No do-not-sell choice is made in this host. */
    public static boolean isDoNotSell() { return false; }
}
