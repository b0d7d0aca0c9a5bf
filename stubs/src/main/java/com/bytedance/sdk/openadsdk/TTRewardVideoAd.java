/* Stand-in for the Pangle (TTAdSdk) SDK: holds only the members this project calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Shown once: shown, video complete, reward verified (1 of the code id), closed. */
public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(String codeId) { this.codeId = codeId; }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        void onSkippedVideo();
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity) {
        boolean again = shown;
        shown = true;
        // Here all the callbacks fire together on the next main-looper turn, unlike Pangle, which
        // reports them as the video plays.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (again) {
                listener.onVideoError();
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, codeId, 0, null);
            listener.onAdClose();
        });
    }
}
