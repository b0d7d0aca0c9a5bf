/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;

import java.util.Map;

/**
 * Loads an ad that bids the floor it was given, once the SDK is up and the placement is not empty;
 * shown once, its video plays, it rewards and it closes. Callbacks come on the main looper.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo adInfo;
    private ATAdInfo lastAdInfo;
    private int loads;

    public ATRewardVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    public void setTKExtra(Map<String, Object> extra) {
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void load(Context context, ATAdxBidFloorInfo bidFloorInfo) {
        post(() -> {
            AdError error = AdError.forLoad(placementId);
            if (error == null) lastAdInfo = adInfo = new ATAdInfo(bidFloorInfo != null ? bidFloorInfo.getBidFloor() : 0, placementId + "-" + ++loads);
            if (listener == null) return;
            if (error != null) listener.onRewardedVideoAdFailed(error);
            else listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() { return adInfo != null; }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(adInfo); }

    /** The user clicks the ad last loaded. */
    public void click() {
        if (listener != null && lastAdInfo != null) listener.onRewardedVideoAdPlayClicked(lastAdInfo);
    }

    public void show(Activity activity) {
        ATAdInfo info = adInfo;
        adInfo = null;
        post(() -> {
            if (listener == null) return;
            if (info == null) {
                listener.onRewardedVideoAdPlayFailed(new AdError(AdError.NOT_READY, "Ad is not ready"), null);
                return;
            }
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
