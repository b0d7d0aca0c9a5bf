/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean doNotSell;

    public static void setDoNotSell(boolean isDoNotSell, Context context) { doNotSell = isDoNotSell; }

    public static boolean isDoNotSell() { return doNotSell; }
}
