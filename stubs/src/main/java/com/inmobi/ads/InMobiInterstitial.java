/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Collections;
import java.util.Map;

/**
 * A full-screen ad for a placement: it fills a placement above 0 once the SDK is up. Shown once ready:
 * displayed, impression, rewards unlocked, dismissed; shown before that, a display failure.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private Map<String, String> extras;
    private boolean ready;
    private final PreloadManager preloadManager = new PreloadManager(() -> result(true), () -> result(false));

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** The status a load of the placement gets, or null when it fills. */
    static InMobiAdRequestStatus loadStatus(long placementId) {
        if (!InMobiSdk.isSDKInitialized()) return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR);
        if (placementId <= 0) return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID);
        return null;
    }

    public void setExtras(Map<String, String> extras) { this.extras = extras; }

    public Map<String, String> getExtras() { return extras; }

    public PreloadManager getPreloadManager() { return preloadManager; }

    public void load() { result(false); }

    /** Loads the ad of a bid response. */
    public void load(byte[] response) { result(false); }

    private void result(boolean fetch) {
        new Handler(Looper.getMainLooper()).post(() -> {
            InMobiAdRequestStatus status = loadStatus(placementId);
            if (status != null) {
                if (fetch) listener.onAdFetchFailed(this, status);
                else listener.onAdLoadFailed(this, status);
            } else if (fetch) {
                listener.onAdFetchSuccessful(this, new AdMetaInfo(placementId));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdDisplayed(this, new AdMetaInfo(placementId));
            listener.onAdImpression(this);
            listener.onRewardsUnlocked(this, Collections.emptyMap());
            listener.onAdDismissed(this);
        });
    }
}
