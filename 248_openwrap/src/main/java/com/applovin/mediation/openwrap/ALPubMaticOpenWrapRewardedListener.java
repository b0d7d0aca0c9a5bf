/*
 * Receives rewarded-ad callbacks from OpenWrap and forwards each one to the MAX rewarded listener,
 * logging through an optional logger. The constructor registers the object as the ad's listener
 * and seeds default reward values from server parameters; onReceiveReward replaces them when
 * OpenWrap reports a usable reward. The adapter assigns loggerListener after construction and may
 * swap adapterListener at show time, so callbacks go to whichever listener is current.
 */
package com.applovin.mediation.openwrap;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBReward;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

public class ALPubMaticOpenWrapRewardedListener extends POBRewardedAd.POBRewardedAdListener {
    /**
     * Not final: showRewardedAd replaces it so callbacks after show reach the show-time listener.
     */
    @NonNull
    public MaxRewardedAdapterListener adapterListener;
    @NonNull
    public final POBRewardedAd rewardedAd;
    @Nullable
    public ALPubMaticOpenWrapLoggerListener loggerListener;

    /**
     * Default reward, used when OpenWrap reports an empty currency or zero amount; stays "" and 0
     * if server parameters are null or lack the keys.
     */
    public String currencyType = "";
    public int rewardAmount = 0;

    public ALPubMaticOpenWrapRewardedListener(@NonNull POBRewardedAd rewardedAdObject, @Nullable Bundle serverParams, @NonNull MaxRewardedAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
        this.rewardedAd = rewardedAdObject;
        // Registering here routes every OpenWrap callback for this ad into the overrides below.
        this.rewardedAd.setListener(this);
        if (serverParams != null) {
            currencyType = serverParams.getString("currency", "");
            rewardAmount = serverParams.getInt("amount", 0);
        }

        logEvent("Rewarded ad initialized");
    }

    @Override
    public void onAdReceived(@NonNull POBRewardedAd rewardedAd) {
        logEvent("Rewarded ad received");
        adapterListener.onRewardedAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(@NonNull POBRewardedAd rewardedAd, @NonNull POBError error) {
        logEvent("Rewarded ad failed to load with error: " + error.toString());
        MaxAdapterError maxAdapterError = OpenWrapHelper.toMaxError(error);
        adapterListener.onRewardedAdLoadFailed(maxAdapterError);
    }

    @Override
    public void onAdFailedToShow(@NonNull POBRewardedAd rewardedAd, @NonNull POBError error) {
        logEvent("Rewarded ad failed to show with error: " + error.toString());
        MaxAdapterError maxAdapterError = OpenWrapHelper.toMaxError(error);
        adapterListener.onRewardedAdDisplayFailed(maxAdapterError);
    }

    @Override
    public void onAdOpened(@NonNull POBRewardedAd rewardedAd) {
        logEvent("Rewarded ad opened");
        adapterListener.onRewardedAdDisplayed();
    }

    @Override
    public void onAdClosed(@NonNull POBRewardedAd rewardedAd) {
        logEvent("Rewarded ad closed");
        adapterListener.onRewardedAdHidden();
    }

    @Override
    public void onAdClicked(@NonNull POBRewardedAd rewardedAd) {
        logEvent("Rewarded ad clicked");
        adapterListener.onRewardedAdClicked();
    }

    @Override
    public void onReceiveReward(@NonNull POBRewardedAd rewardedAd, @NonNull POBReward reward) {
        logEvent("Rewarded ad receive reward - " + reward.toString());
        // Both parts must be usable to override the defaults: with server defaults "coins"/10, an
        // OpenWrap reward of ""/5 keeps coins/10, while "gems"/5 replaces both.
        if (!reward.getCurrencyType().equals("") && reward.getAmount() != 0) {
            currencyType = reward.getCurrencyType();
            rewardAmount = reward.getAmount();
        }

        // The anonymous reward reads the fields when MAX asks for them, not when it is created.
        adapterListener.onUserRewarded(new MaxReward() {
            @Override
            public String getLabel() {
                return currencyType;
            }

            @Override
            public int getAmount() {
                return rewardAmount;
            }
        });
    }

    public final void logEvent(@NonNull String message) {
        // Drops messages while loggerListener is null, which includes the constructor's own
        // message, since the adapter assigns the logger afterwards.
        if (loggerListener != null) loggerListener.log(message);
    }
}
