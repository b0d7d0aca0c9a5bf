/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Collections;
import java.util.Map;

/** A banner for a placement: it fills a placement above 0 once the SDK is up; a click on it is a click. */
public class InMobiBanner extends FrameLayout {
    public enum AnimationType { ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS }

    private final long placementId;
    private BannerAdEventListener listener;
    private AnimationType animationType = AnimationType.ROTATE_HORIZONTAL_AXIS;
    private Map<String, String> extras;
    private final PreloadManager preloadManager = new PreloadManager(() -> result(true), () -> result(false));

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this, Collections.emptyMap()); });
    }

    /**
     * Ignored in this stub; in the InMobi SDK it turns the banner's auto refresh on or off.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType type) { animationType = type; }

    public AnimationType getAnimationType() { return animationType; }

    public void setListener(BannerAdEventListener listener) { this.listener = listener; }

    public void setExtras(Map<String, String> extras) { this.extras = extras; }

    /** The extras last given, or null. */
    public Map<String, String> getExtras() { return extras; }

    public PreloadManager getPreloadManager() { return preloadManager; }

    public void load(Context context) { result(false); }

    public void load() { result(false); }

    /** Loads the ad of a bid response. */
    public void load(byte[] response) { result(false); }

    private void result(boolean fetch) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            InMobiAdRequestStatus status = InMobiInterstitial.loadStatus(placementId);
            if (status != null) {
                if (fetch) listener.onAdFetchFailed(this, status);
                else listener.onAdLoadFailed(this, status);
            } else if (fetch) {
                listener.onAdFetchSuccessful(this, new AdMetaInfo(placementId));
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    public void destroy() { listener = null; }
}
