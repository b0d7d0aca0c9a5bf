/*
 * Connects the Bigo ads SDK to AppLovin mediation by extending a shared base adapter, adding only
 * the SDK and adapter version getters.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter extends BigoAdsMaxBaseAdapter
{
    public BigoAdsMediationAdapter(AppLovinSdk appLovinSdk)
    {
        super( appLovinSdk );
    }

    @Override
    public String getSdkVersion()
    {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        // Fixed at build time, unlike the SDK version, which is queried at runtime.
        return BuildConfig.ADAPTER_VERSION;
    }
}
