/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.util.Log;

import com.facebook.ads.internal.settings.AdInternalSettings;

import java.util.Arrays;

/** The SDK's global settings; it keeps what it was given. */
public class AdSettings {
    private static String[] dataProcessingOptions;
    private static int dataProcessingCountry;
    private static int dataProcessingState;
    private static boolean mixedAudience;
    private static boolean debugBuild;
    private static boolean testMode;

    public static void setDataProcessingOptions(String[] options) { setDataProcessingOptions(options, 0, 0); }

    /**
     * This stub only stores and logs the options, unlike Meta's SDK, which sends them with its ad
     * requests.
     */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
        Log.i("AdSettings", "data processing options " + Arrays.toString(options) + ", " + country + ", " + state);
        AdInternalSettings.sDataProcessingOptionsUpdate.set(true);
    }

    public static String[] getDataProcessingOptions() { return dataProcessingOptions; }

    public static int getDataProcessingCountry() { return dataProcessingCountry; }

    public static int getDataProcessingState() { return dataProcessingState; }

    public static void setMixedAudience(boolean mixed) {
        mixedAudience = mixed;
        Log.i("AdSettings", "mixed audience " + mixed);
    }

    public static boolean isMixedAudience() { return mixedAudience; }

    public static void setDebugBuild(boolean debug) { debugBuild = debug; }

    public static boolean isDebugBuild() { return debugBuild; }

    public static void setTestMode(boolean test) { testMode = test; }

    public static boolean isTestMode() { return testMode; }
}
