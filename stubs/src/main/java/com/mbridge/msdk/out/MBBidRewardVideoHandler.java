/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.out;

import android.content.Context;

/** Loads from a bid token; shown once ready: shown, video complete, closed with a completed view. */
public class MBBidRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

    /**
     * Empty here; Mintegral applies this mute setting to playback.
     */
    public void playVideoMute(int mute) {
    }

    public String getRequestId() { return "request-" + ids.getUnitId(); }

    public boolean isBidReady() { return ready; }

    public void loadFromBid(String token) {
        MBBidHandlers.post(() -> {
            if (listener == null) return;
            String error = MBBidHandlers.loadError(token);
            if (error != null) {
                listener.onVideoLoadFail(ids, error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public void showFromBid() {
        boolean wasReady = ready;
        ready = false;
        MBBidHandlers.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onShowFail(ids, "Ad is not ready");
                return;
            }
            // All fire in one main-loop turn; Mintegral calls onAdClose only once the user closes
            // the ad.
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
