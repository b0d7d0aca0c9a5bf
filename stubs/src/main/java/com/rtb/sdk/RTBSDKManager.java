/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

import android.util.Log;

public class RTBSDKManager {
    private static Boolean childDirected;

    public static void setChildDirected(Boolean isChildDirected) {
        Log.i("RTBSDKManager", "child directed " + isChildDirected);
        childDirected = isChildDirected;
    }

    /** The child-directed flag last given, or null. */
    public static Boolean isChildDirected() { return childDirected; }

    public static String getSdkVersion() { return "3.1.2"; }
}
