/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.out;

public class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.4.41";
}
