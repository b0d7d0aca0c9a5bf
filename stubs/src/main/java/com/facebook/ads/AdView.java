/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: once loaded, it counts an impression when it is attached to a window; a click on it is a click. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize size;
    private AdListener listener;
    private boolean loaded;
    private boolean impression;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
        setOnClickListener(v -> { if (loaded && listener != null) listener.onAdClicked(this); });
    }

    public AdSize getAdSize() { return size; }

    public LoadAdConfig<AdListener> buildLoadAdConfig() { return new LoadAdConfig<>(); }

    public void loadAd(LoadAdConfig<AdListener> config) {
        listener = config.getListener();
        AudienceNetworkAds.load(this, config.getBid(), listener, () -> {
            loaded = true;
            if (isAttachedToWindow()) onAttachedToWindow();
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impression && listener != null) {
            impression = true;
            listener.onLoggingImpression(this);
        }
    }

    @Override public String getPlacementId() { return placementId; }

    @Override public boolean isAdInvalidated() { return false; }

    @Override public void destroy() {
        loaded = false;
        listener = null;
    }
}
