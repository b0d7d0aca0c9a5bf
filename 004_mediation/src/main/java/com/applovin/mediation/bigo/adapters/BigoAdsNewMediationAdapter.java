/*
 * Reports this adapter's version strings, taking the SDK version from the Bigo SDK at runtime and
 * the adapter version from the generated build constants.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

/**
 *
 * Adapter Version = 6.2.0.0
 *
 */
public class BigoAdsNewMediationAdapter extends BigoAdsMaxBaseAdapter {

    public BigoAdsNewMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion() {
        // Queried on each call, so it reflects whichever Bigo SDK library is linked.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Kept in generated build constants.
        return BuildConfig.ADAPTER_VERSION;
    }

}
