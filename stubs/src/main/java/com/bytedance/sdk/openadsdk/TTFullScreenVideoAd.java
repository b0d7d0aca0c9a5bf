/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Shown once: shown, video complete, closed. */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { this.listener = listener; }

    /** The listener set; a test clicks through it, as the user would. */
    public FullScreenVideoAdInteractionListener getInteractionListener() { return listener; }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        // Unlike the real SDK, which waits for the user, this stub reports show, completion and
        // close together.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
