/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

import android.app.Activity;

/** Shown once it loaded: it pauses the app for the video, rewards it, then resumes the app. */
public class RTBRewardedVideoAd {
    private RTBRewardedVideoDelegate delegate;
    private boolean loaded;

    public RTBRewardedVideoAd(Activity activity) {
    }

    public void setDelegate(RTBRewardedVideoDelegate delegate) { this.delegate = delegate; }

    public void load(RTBRewardedVideoRequestConfiguration configuration) {
        RTBRequestConfiguration.post(() -> {
            loaded = configuration.fills();
            if (loaded) delegate.rewardedVideoAdDidReceiveAd(this, new RTBBidInfo(configuration.getBidFloor()), "RTB");
            else delegate.rewardedVideoAdDidFailToReceiveAd(this, "No ad for placement " + configuration.getPlacementId(), "RTB");
        });
    }

    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        RTBRequestConfiguration.post(() -> {
            delegate.rewardedVideoAdDidPauseForAd(this, "RTB");
            delegate.rewardedVideoAdDidReceiveReward(this, "RTB");
            delegate.rewardedVideoAdDidResumeAfterAd(this, "RTB");
        });
    }
}
