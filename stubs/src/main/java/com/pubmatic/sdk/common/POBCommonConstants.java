/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.common;

public class POBCommonConstants {
    public static final int[] VIDEO_PROTOCOLS_DEFAULT = {2, 3, 5, 6};
}
