/*
 * Supplies the two version strings a MAX adapter reports: the SDK version comes from the Bigo Ads
 * SDK on each call, and the adapter version from the generated build constant.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

/**
 * Custom MAX mediation adapter for Bigo Ads
 */
public class BigoAdsNewMediationAdapter extends BigoAdsMaxBaseAdapter {

    public BigoAdsNewMediationAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.ADAPTER_VERSION;
    }
}
