/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

/** What every request configuration carries; a load with an empty bundle or a placement under 1 gets no ad. */
public abstract class RTBRequestConfiguration {
    private final int placementId;
    private final String bundle;
    private String sellerId;
    private float bidFloor;

    RTBRequestConfiguration(int placementId, String bundle) {
        this.placementId = placementId;
        this.bundle = bundle;
    }

    public void setSellerId(String sellerId) { this.sellerId = sellerId; }

    public void setBidFloor(float bidFloor) { this.bidFloor = bidFloor; }

    public int getPlacementId() { return placementId; }

    public String getBundle() { return bundle; }

    public String getSellerId() { return sellerId; }

    public float getBidFloor() { return bidFloor; }

    boolean fills() { return placementId > 0 && bundle != null && !bundle.isEmpty(); }

    static void post(Runnable runnable) { new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable); }
}
