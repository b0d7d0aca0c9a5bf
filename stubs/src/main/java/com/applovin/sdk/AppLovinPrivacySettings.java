/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

public class AppLovinPrivacySettings {
    private static boolean doNotSell;

    /** The host sets the user's do-not-sell choice; false until it does. */
    public static void setDoNotSell(boolean isDoNotSell) { doNotSell = isDoNotSell; }

    public static boolean isDoNotSell() { return doNotSell; }
}
