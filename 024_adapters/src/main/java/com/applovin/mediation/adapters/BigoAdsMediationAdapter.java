/*
 * Plugs the BigoAds SDK into AppLovin mediation, inheriting all ad behavior from the base adapter
 * and only reporting the SDK and adapter version strings.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

/**
 * The mediation adapter class for BigoAds.
 */
public class BigoAdsMediationAdapter
    extends BigoAdsMaxBaseAdapter {

    public BigoAdsMediationAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion() {
        // Asked of the linked SDK at runtime, so it changes with whichever SDK ships.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // A build-time constant, independent of the SDK version above.
        return BuildConfig.ADAPTER_VERSION;
    }
}
