/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead;

import com.pubmatic.sdk.openwrap.core.nativead.POBNativeContextSubType;
import com.pubmatic.sdk.openwrap.core.nativead.POBNativeContextType;
import com.pubmatic.sdk.openwrap.core.nativead.POBNativePlacementType;

/**
 * The values are only stored; the stub loader never reads them into a request.
 */
public class POBNativeAdLoaderConfig {
    private POBNativeContextType contextType;
    private POBNativeContextSubType contextSubType;
    private POBNativePlacementType placementType;

    public POBNativeContextType getContextType() { return contextType; }

    public void setContextType(POBNativeContextType contextType) { this.contextType = contextType; }

    public POBNativeContextSubType getContextSubType() { return contextSubType; }

    public void setContextSubType(POBNativeContextSubType contextSubType) { this.contextSubType = contextSubType; }

    public POBNativePlacementType getPlacementType() { return placementType; }

    public void setPlacementType(POBNativePlacementType placementType) { this.placementType = placementType; }
}
