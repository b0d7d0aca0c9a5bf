/* Stand-in for the AppLovin MAX host SDK: holds only the members this project calls. */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class MediationAdapterBase implements MaxAdapter {
    private static final ExecutorService CACHING_EXECUTOR = Executors.newCachedThreadPool();

    private final AppLovinSdk wrappingSdk;
    private final String tag;
    private MaxReward reward = MaxRewardImpl.createDefault();
    private boolean alwaysRewardUser;

    public MediationAdapterBase(AppLovinSdk wrappingSdk) {
        this.wrappingSdk = wrappingSdk;
        this.tag = getClass().getSimpleName();
    }

    protected Context getApplicationContext() { return wrappingSdk.getApplicationContext(); }

    protected AppLovinSdk getWrappingSdk() { return wrappingSdk; }

    protected ExecutorService getCachingExecutorService() { return CACHING_EXECUTOR; }

    protected Future<Drawable> createDrawableFuture(String url, Resources resources) {
        return CACHING_EXECUTOR.submit(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            }
        });
    }

    /** Reward from the server parameters "currency" and "amount" (a number or its text); "always_reward_user" makes every close rewarded. */
    protected void configureReward(MaxAdapterResponseParameters parameters) {
        String currency = parameters.getServerParameters().getString("currency");
        Object amountValue = parameters.getServerParameters().get("amount");
        int amount = amountValue != null ? Integer.parseInt(amountValue.toString()) : MaxRewardImpl.DEFAULT_AMOUNT;
        reward = currency != null ? MaxRewardImpl.create(currency, amount) : MaxRewardImpl.createDefault();
        alwaysRewardUser = Boolean.parseBoolean(String.valueOf(parameters.getServerParameters().get("always_reward_user")));
    }

    protected MaxReward getReward() { return reward; }

    protected boolean shouldAlwaysRewardUser() { return alwaysRewardUser; }

    public Boolean shouldLoadAdsOnUiThread(MaxAdFormat adFormat) { return false; }

    public Boolean shouldShowAdsOnUiThread(MaxAdFormat adFormat) { return false; }

    public void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity, MaxNativeAdAdapterListener listener) {
        listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
    }

    public void loadAppOpenAd(MaxAdapterResponseParameters parameters, Activity activity, MaxAppOpenAdapterListener listener) {
        listener.onAppOpenAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
    }

    public void showAppOpenAd(MaxAdapterResponseParameters parameters, Activity activity, MaxAppOpenAdapterListener listener) {
        listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
    }

    protected void log(String message) { Log.i(tag, message); }

    protected void log(String message, Throwable throwable) { Log.i(tag, message, throwable); }

    protected void d(String message) { Log.d(tag, message); }

    protected void e(String message) { Log.e(tag, message); }
}
