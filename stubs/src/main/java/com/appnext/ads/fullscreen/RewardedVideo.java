/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.callbacks.OnVideoEnded;

/** A rewarded video: its video ends before it closes. */
public class RewardedVideo extends FullScreenVideo {
    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementID) { super(context, placementID); }

    public void setOnVideoEndedCallback(OnVideoEnded callback) { onVideoEnded = callback; }

    @Override
    protected void played() {
        if (onVideoEnded != null) onVideoEnded.videoEnded();
    }
}
