/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public class RTBRewardedVideoRequestConfiguration extends RTBRequestConfiguration {
    public RTBRewardedVideoRequestConfiguration(int placementId, String bundle) { super(placementId, bundle); }
}
