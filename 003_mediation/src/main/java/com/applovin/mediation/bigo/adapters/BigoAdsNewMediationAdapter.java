/*
 * Reports the Bigo SDK version, read at runtime, and this adapter's fixed build version to
 * AppLovin; all other behavior comes from the base adapter.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter extends BigoAdsMaxBaseAdapter {
    public BigoAdsNewMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Unlike the SDK version, this string is fixed at build time.
        return BuildConfig.ADAPTER_VERSION;
    }
}
