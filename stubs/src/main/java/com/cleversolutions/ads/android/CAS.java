/* Stand-in for the CAS mediation SDK: holds only the members this project calls. */
package com.cleversolutions.ads.android;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.TargetingOptions;

public class CAS {
    public static AdsSettings settings = new AdsSettings();
    public static TargetingOptions targetingOptions = new TargetingOptions();

    public static TargetingOptions getTargetingOptions() { return targetingOptions; }

    public static String getSDKVersion() { return "3.9.0"; }
}
