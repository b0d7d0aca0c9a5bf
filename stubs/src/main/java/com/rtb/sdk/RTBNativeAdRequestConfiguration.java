/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public class RTBNativeAdRequestConfiguration extends RTBRequestConfiguration {
    public RTBNativeAdRequestConfiguration(int placementId, String bundle) { super(placementId, bundle); }
}
