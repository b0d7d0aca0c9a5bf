/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A banner of the size set; a click opens the ad (click, pause) and comes back (resume). */
public class RTBBannerView extends FrameLayout {
    private RTBBannerViewDelegate delegate;
    private RTBBannerRequestConfiguration configuration;

    public RTBBannerView(Activity activity) {
        super(activity);
        setOnClickListener(v -> {
            delegate.bannerViewDidRecordClick(this, "RTB");
            delegate.bannerViewDidPauseForAd(this, "RTB");
            delegate.bannerViewDidResumeAfterAd(this, "RTB");
        });
    }

    public void setBannerSize(RTBBannerSize size) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    public void setDelegate(RTBBannerViewDelegate delegate) { this.delegate = delegate; }

    /** The configuration of the last load. */
    public RTBBannerRequestConfiguration getConfiguration() { return configuration; }

    public void load(RTBBannerRequestConfiguration configuration) {
        this.configuration = configuration;
        RTBRequestConfiguration.post(() -> {
            if (configuration.fills()) delegate.bannerViewDidReceiveAd(this, new RTBBidInfo(configuration.getBidFloor()), "RTB");
            else delegate.bannerViewDidFailToReceiveAd(this, "No ad for placement " + configuration.getPlacementId(), "RTB");
        });
    }
}
