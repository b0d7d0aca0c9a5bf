/*
 * Extends BigoAdsMaxBaseAdapter and adds only version reporting, taking the SDK version from
 * Bigo's SDK and the adapter version from a build constant.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter
        extends BigoAdsMaxBaseAdapter
{
    public BigoAdsNewMediationAdapter(AppLovinSdk sdk) {
        super( sdk );
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Fully qualified because this BuildConfig belongs to a different package from this
        // adapter.
        return com.applovin.mediation.adapters.bigo.fresh.BuildConfig.ADAPTER_VERSION;
    }
}
