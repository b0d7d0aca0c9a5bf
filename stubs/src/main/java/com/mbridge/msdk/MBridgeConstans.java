/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk;

public class MBridgeConstans {
    public static boolean DEBUG = false;
}
