/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final String VERSION = "12.6.1";
    public static final int VERSION_CODE = 12060199;

    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final Context applicationContext;

    /**
     * Public here, whereas AppLovin's SDK hands out its instance through getInstance rather than a
     * constructor.
     */
    public AppLovinSdk(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() { return applicationContext; }

    public AppLovinSdkConfiguration getConfiguration() { return configuration; }

    public AppLovinSdkSettings getSettings() { return settings; }

    public String getUserIdentifier() { return null; }
}
