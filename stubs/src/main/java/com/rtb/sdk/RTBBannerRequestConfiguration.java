/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public class RTBBannerRequestConfiguration extends RTBRequestConfiguration {
    public RTBBannerRequestConfiguration(int placementId, String bundle) { super(placementId, bundle); }
}
