/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public class RTBFullscreenRequestConfiguration extends RTBRequestConfiguration {
    public RTBFullscreenRequestConfiguration(int placementId, String bundle) { super(placementId, bundle); }
}
