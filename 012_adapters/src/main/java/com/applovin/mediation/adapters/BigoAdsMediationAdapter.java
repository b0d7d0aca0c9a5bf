/*
 * Reports version details for an adapter built on BigoAdsMaxBaseAdapter, reading the SDK version
 * from the Bigo SDK at runtime.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter extends BigoAdsMaxBaseAdapter {

    public BigoAdsMediationAdapter(final AppLovinSdk sdk) {
        super(sdk);
    }

    /**
     * Queried from the linked Bigo SDK on each call rather than stored.
     */
    @Override
    public String getSdkVersion() { return BigoAdSdk.getSDKVersion(); }

    @Override
    public String getAdapterVersion() {
        // A compile-time constant from BuildConfig.
        return BuildConfig.ADAPTER_VERSION;
    }
}
