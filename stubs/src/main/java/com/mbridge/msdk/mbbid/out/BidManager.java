/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.mbbid.out;


import com.mbridge.msdk.MBridgeSDK;

/** Bids on a thread of its own: the unit must exist and the SDK be up. */
public class BidManager {
    private final String unitId;
    private final String floor;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) { this(params.placementId, params.unitId, params.floor); }

    public BidManager(String placementId, String unitId, String floor) {
        this.unitId = unitId;
        this.floor = floor;
    }

    public void setBidListener(BidListennning listener) { this.listener = listener; }

    /**
     * The stub answers locally, while the real bid requests one from the ad server.
     */
    public void bid() {
        new Thread(() -> {
            if (!MBridgeSDK.isInitialized()) listener.onFailed("init error");
            else if (unitId == null || unitId.isEmpty()) listener.onFailed("EXCEPTION_UNIT_NOT_FOUND");
            else listener.onSuccessed(new BidResponsed(floor != null ? floor : "0.01", unitId));
        }, "mbridge-bid").start();
    }
}
