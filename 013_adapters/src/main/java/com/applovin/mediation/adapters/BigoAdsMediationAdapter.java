/*
 * Plugs the Bigo Ads SDK into AppLovin MAX mediation by extending a shared base adapter and
 * reporting the network SDK version and this adapter's version.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter
        extends BigoAdsMaxBaseAdapter {
    public BigoAdsMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Read from the adapter package's generated BuildConfig, not the base package's one of the
        // same name.
        return BuildConfig.ADAPTER_VERSION;
    }
}
