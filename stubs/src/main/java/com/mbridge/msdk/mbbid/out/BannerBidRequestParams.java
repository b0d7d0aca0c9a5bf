/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String placementId;
    final String unitId;
    final String floor;

    public BannerBidRequestParams(String placementId, String unitId, String floor, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.floor = floor;
    }
}
