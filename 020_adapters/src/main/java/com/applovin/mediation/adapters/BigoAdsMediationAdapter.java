/*
 * Connects Bigo Ads to AppLovin MAX by extending a shared base adapter, adding only the two
 * version strings and handing the AppLovin SDK to that base.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

/**
 * Mediation adapter which integrates Bigo Ads SDK with AppLovin MAX
 */
public class BigoAdsMediationAdapter
        extends BigoAdsMaxBaseAdapter {

    public BigoAdsMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getSdkVersion() {
        // Read at runtime from the linked Bigo SDK, so it reports the library actually bundled.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Fixed at build time by the generated constant.
        return BuildConfig.ADAPTER_VERSION;
    }
}
