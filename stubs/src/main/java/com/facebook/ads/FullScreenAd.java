/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What the full-screen ads share: shown once loaded, they post their show events; then they are used up. */
public abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(String placementId) { this.placementId = placementId; }

    public LoadAdConfig<L> buildLoadAdConfig() { return new LoadAdConfig<>(); }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.getListener();
        AudienceNetworkAds.load(this, config.getBid(), listener, () -> loaded = true);
    }

    @Override public String getPlacementId() { return placementId; }

    @Override public boolean isAdInvalidated() { return invalidated; }

    public boolean isAdLoaded() { return loaded; }

    public boolean show() {
        if (!loaded || invalidated) return false;
        invalidated = true;
        L shown = listener;
        new Handler(Looper.getMainLooper()).post(() -> showEvents(shown));
        return true;
    }

    abstract void showEvents(L listener);

    @Override public void destroy() {
        invalidated = true;
        listener = null;
    }
}
