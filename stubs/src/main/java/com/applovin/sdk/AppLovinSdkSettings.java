/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLoggingEnabled;

    public boolean isVerboseLoggingEnabled() { return verboseLoggingEnabled; }

    public void setVerboseLogging(boolean enabled) { this.verboseLoggingEnabled = enabled; }
}
