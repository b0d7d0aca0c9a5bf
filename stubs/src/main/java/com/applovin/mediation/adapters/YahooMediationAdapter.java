/*
 * Stand-in for the Yahoo network's MAX adapter, which wraps an ad service that cannot run here: only
 * the constructor and the MaxAdapter members a host calls. Initialization succeeds with a non-empty
 * server "app_id" and fails with an empty one.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.sdk.AppLovinSdk;

public class YahooMediationAdapter extends MediationAdapterBase {
    public YahooMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener) {
        if (TextUtils.isEmpty(parameters.getServerParameters().getString("app_id"))) {
            listener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "Missing server app_id");
        } else {
            listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        }
    }

    @Override
    public String getSdkVersion() { return "1.4.0"; }

    @Override
    public String getAdapterVersion() { return "1.4.0.0"; }

    @Override
    public void onDestroy() {
    }
}
