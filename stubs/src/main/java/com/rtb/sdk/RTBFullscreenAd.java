/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

import android.app.Activity;

/** Shown once it loaded: it pauses the app for the ad, then resumes it. */
public class RTBFullscreenAd {
    private RTBFullscreenDelegate delegate;
    private boolean loaded;

    public RTBFullscreenAd(Activity activity) {
    }

    public void setDelegate(RTBFullscreenDelegate delegate) { this.delegate = delegate; }

    public void load(RTBFullscreenRequestConfiguration configuration) {
        RTBRequestConfiguration.post(() -> {
            loaded = configuration.fills();
            if (loaded) delegate.fullscreenAdDidReceiveAd(this, new RTBBidInfo(configuration.getBidFloor()), "RTB");
            else delegate.fullscreenAdDidFailToReceiveAd(this, "No ad for placement " + configuration.getPlacementId(), "RTB");
        });
    }

    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        RTBRequestConfiguration.post(() -> {
            delegate.fullscreenAdDidPauseForAd(this, "RTB");
            delegate.fullscreenAdDidResumeAfterAd(this, "RTB");
        });
    }
}
