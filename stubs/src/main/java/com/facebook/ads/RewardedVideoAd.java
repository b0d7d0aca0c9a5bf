/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A rewarded video: shown once loaded it counts an impression, completes and is closed; then it is used up. */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public LoadAdConfig<RewardedVideoAdListener> buildLoadAdConfig() { return new LoadAdConfig<>(); }

    public void loadAd(LoadAdConfig<RewardedVideoAdListener> config) {
        listener = config.getListener();
        AudienceNetworkAds.load(this, listener, () -> loaded = true);
    }

    @Override public String getPlacementId() { return placementId; }

    @Override public boolean isAdInvalidated() { return invalidated; }

    public boolean isAdLoaded() { return loaded; }

    public boolean show() {
        if (!loaded || invalidated) return false;
        invalidated = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    @Override public void destroy() {
        invalidated = true;
        listener = null;
    }
}
