/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBBidHandlers;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** Loads from a bid token; shown once ready: shown, closed. */
public class MBBidNewInterstitialHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setInterstitialVideoListener(NewInterstitialListener listener) { this.listener = listener; }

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
                listener.onResourceLoadFail(ids, error);
                return;
            }
            ready = true;
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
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
            // Close follows at once; Mintegral calls onAdClose only once the user closes the ad.
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
