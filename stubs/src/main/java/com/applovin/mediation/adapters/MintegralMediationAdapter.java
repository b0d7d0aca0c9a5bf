/*
 * Stand-in for the Mintegral network's MAX adapter, which wraps an ad service that cannot run here:
 * only the members its subclass calls or inherits. It starts with a non-empty server "app_key" and
 * loads a non-empty server "placement_id", answering on the main looper as a network that always fills.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;

public class MintegralMediationAdapter extends MediationAdapterBase
        implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {
    private String interstitialPlacement;
    private String rewardedPlacement;

    public MintegralMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener) {
        boolean ok = !TextUtils.isEmpty(parameters.getServerParameters().getString("app_key"));
        post(() -> listener.onCompletion(ok ? InitializationStatus.INITIALIZED_SUCCESS : InitializationStatus.INITIALIZED_FAILURE,
                ok ? null : "Missing server app_key"));
    }

    private static String placement(MaxAdapterResponseParameters parameters) {
        return parameters.getServerParameters().getString("placement_id");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        String placement = placement(parameters);
        post(() -> {
            if (TextUtils.isEmpty(placement)) {
                listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                interstitialPlacement = placement;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        boolean loaded = interstitialPlacement != null;
        interstitialPlacement = null;
        post(() -> {
            if (!loaded) {
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
                return;
            }
            // Display and hidden are sent back to back with nothing on screen, unlike the real
            // adapter, where hidden comes only after the user closes the ad.
            listener.onInterstitialAdDisplayed();
            listener.onInterstitialAdHidden();
        });
    }

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        String placement = placement(parameters);
        post(() -> {
            if (TextUtils.isEmpty(placement)) {
                listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                rewardedPlacement = placement;
                listener.onRewardedAdLoaded();
            }
        });
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        boolean loaded = rewardedPlacement != null;
        rewardedPlacement = null;
        configureReward(parameters);
        post(() -> {
            if (!loaded) {
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
                return;
            }
            // The whole rewarded run, from display through video start and end and the reward to
            // hidden, is sent at once with no video played, unlike the real adapter, where these
            // follow actual playback.
            listener.onRewardedAdDisplayed();
            listener.onRewardedAdVideoStarted();
            listener.onRewardedAdVideoCompleted();
            listener.onUserRewarded(getReward());
            listener.onRewardedAdHidden();
        });
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat adFormat, Activity activity, MaxAdViewAdapterListener listener) {
        String placement = placement(parameters);
        post(() -> {
            // The loaded ad view is an empty FrameLayout, unlike the real adapter, which hands
            // back the network's own banner view.
            if (TextUtils.isEmpty(placement)) listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            else listener.onAdViewAdLoaded(new FrameLayout(activity));
        });
    }

    @Override
    public void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity, MaxNativeAdAdapterListener listener) {
        String placement = placement(parameters);
        post(() -> {
            if (TextUtils.isEmpty(placement)) {
                listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            } else {
                listener.onNativeAdLoaded(new MaxNativeAd(new MaxNativeAd.Builder().setAdFormat(MaxAdFormat.NATIVE)
                        .setTitle("Title " + placement).setBody("Body " + placement).setCallToAction("Install")) { }, null);
            }
        });
    }

    @Override
    public String getSdkVersion() { return "16.8.61"; }

    @Override
    public String getAdapterVersion() { return "16.8.61.0"; }

    @Override
    public void onDestroy() {
        interstitialPlacement = null;
        rewardedPlacement = null;
    }
}
