/* Stand-in for the Meta Audience Network SDK: holds only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: shown once loaded it is displayed, counts an impression and is dismissed; then it is used up. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) { this.placementId = placementId; }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() { return new LoadAdConfig<>(); }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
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
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    @Override public void destroy() {
        invalidated = true;
        listener = null;
    }
}
