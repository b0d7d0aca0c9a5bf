/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

import android.app.Activity;
import android.os.SystemClock;

/** Expires 30 minutes after it loaded; shown once: opened, displayed, closed; else a display failure. */
public class InterstitialAd {
    static final long LIFETIME_MS = 30 * 60 * 1000;
    static final int ERROR_NOT_SHOWABLE = 3001;

    final String placementId;
    private final long loadedAt = SystemClock.uptimeMillis();
    private AdListener listener;
    private boolean shown;
    private boolean destroyed;

    InterstitialAd(String placementId) { this.placementId = placementId; }

    public boolean isExpired() { return destroyed || SystemClock.uptimeMillis() - loadedAt > LIFETIME_MS; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void show(Activity activity) {
        boolean failed = shown || isExpired();
        shown = true;
        AdListener current = listener;
        BlueseasxSDK.post(() -> {
            if (failed) {
                current.onAdDisplayFailed(new AdError(ERROR_NOT_SHOWABLE, "Ad was shown, expired or destroyed"));
                return;
            }
            current.onAdOpened();
            current.onAdDisplayed();
            if (current instanceof RewardAdListener) ((RewardAdListener) current).onAdRewarded();
            current.onAdClosed();
        });
    }

    public void destroy() { destroyed = true; }
}
