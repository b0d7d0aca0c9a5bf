/*
 * Contract for the detector registered with AdxAdapter; detect turns an ad unit, placement, ad
 * object and server extras into a DetectInfo.
 */
package com.applovin.mediation.topon.common;

import java.util.Map;

public interface DetectManager {

    String getDetectKey();
    boolean canDetect(String currentNwName);
    void setDebug(boolean isDebug);
    DetectInfo detect(String adUnitId, String placementId, Object adObject, Map<String, Object> serverExtras);
}
