/*
 * Forwards the AppLovin SDK instance to its base adapter and reports two version strings: the Bigo
 * SDK's and this adapter's own.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter
        extends BigoAdsMaxBaseAdapter {

    public BigoAdsMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion() {
        // Asked of the Bigo SDK at run time.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // A compile-time constant from BuildConfig.
        return BuildConfig.ADAPTER_VERSION;
    }
}
