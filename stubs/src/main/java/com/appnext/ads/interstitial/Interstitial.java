/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.Ad;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * A full-screen ad: a load fills a non-empty placement ("No Ads" for an empty one); shown once it
 * loaded it opens, plays and closes; a show before that reports "Ad not ready". Callbacks come on the
 * main looper.
 */
public class Interstitial extends Ad {
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdOpened onAdOpened;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private boolean loaded;

    public Interstitial(Context context, String placementID) { super(context, placementID); }

    public void setOnAdLoadedCallback(OnAdLoaded callback) { onAdLoaded = callback; }

    public void setOnAdErrorCallback(OnAdError callback) { onAdError = callback; }

    public void setOnAdOpenedCallback(OnAdOpened callback) { onAdOpened = callback; }

    public void setOnAdClickedCallback(OnAdClicked callback) { onAdClicked = callback; }

    public void setOnAdClosedCallback(OnAdClosed callback) { onAdClosed = callback; }

    /** The click callback set; a test clicks through it, as the user would. */
    public OnAdClicked getOnAdClickedCallback() { return onAdClicked; }

    public void loadAd() {
        post(() -> {
            if (TextUtils.isEmpty(getPlacementID())) {
                if (onAdError != null) onAdError.adError(AppnextError.NO_ADS);
            } else {
                loaded = true;
                if (onAdLoaded != null) onAdLoaded.adLoaded(getPlacementID(), AppnextAdCreativeType.STATIC);
            }
        });
    }

    public void showAd() {
        boolean ready = loaded;
        loaded = false;
        post(() -> {
            if (!ready) {
                if (onAdError != null) onAdError.adError("Ad not ready");
                return;
            }
            if (onAdOpened != null) onAdOpened.adOpened();
            played();
            if (onAdClosed != null) onAdClosed.onAdClosed();
        });
    }

    /** What happens between open and close; a video ad ends its video here. */
    protected void played() {
    }

    public void destroy() { loaded = false; }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
