/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * Always false in this stub; the SDK returns what verbose logging was set to.
     */
    public boolean isVerboseLoggingEnabled() { return false; }
}
