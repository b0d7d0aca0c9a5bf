/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A click on a tracked view reports a click to the listener set. */
public class RTBNativeAd {
    private final RTBNativeAdRequestConfiguration configuration;
    private final String iconUrl;
    private final String imageUrl;
    private RTBNativeAdInteractionDelegate listener;

    RTBNativeAd(RTBNativeAdRequestConfiguration configuration, String iconUrl, String imageUrl) {
        this.configuration = configuration;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() { return iconUrl; }

    public String getImageUrl() { return imageUrl; }

    public String getTitle() { return "Title " + configuration.getPlacementId(); }

    public String getSponsered() { return "Sponsor " + configuration.getBundle(); }

    public String getBody() { return "Body " + configuration.getPlacementId(); }

    public String getCallToAction() { return "Install"; }

    public void trackImpression(ViewGroup container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> { if (listener != null) listener.nativeAdDidRecordClick(this, "RTB"); });
        }
    }

    public void setListener(RTBNativeAdInteractionDelegate listener) { this.listener = listener; }
}
