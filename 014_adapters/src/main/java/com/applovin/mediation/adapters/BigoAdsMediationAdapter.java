/*
 * Plugs the Bigo Ads SDK into AppLovin mediation via the shared base adapter, reporting the SDK's
 * version and a build-time adapter version.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter extends BigoAdsMaxBaseAdapter {
    public BigoAdsMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion() {
        // Read from the linked Bigo SDK on every call, not fixed at build time.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.ADAPTER_VERSION;
    }
}
