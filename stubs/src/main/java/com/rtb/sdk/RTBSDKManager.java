/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public class RTBSDKManager {
    private static Boolean childDirected;

    public static void setChildDirected(Boolean isChildDirected) { childDirected = isChildDirected; }

    /** The child-directed flag last given, or null. */
    public static Boolean isChildDirected() { return childDirected; }

    public static String getSdkVersion() { return "3.1.2"; }
}
