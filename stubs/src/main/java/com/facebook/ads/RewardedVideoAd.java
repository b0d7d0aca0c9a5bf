/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

/** A rewarded video: shown once loaded it counts an impression, completes and is closed; then it is used up. */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) { super(placementId); }

    @Override void showEvents(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
