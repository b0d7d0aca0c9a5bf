/*
 * Plugs the Bigo Ads SDK into AppLovin MAX mediation through the shared base adapter. It adds only
 * two version strings: one read from the Bigo library, one from generated build constants.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter
        extends BigoAdsMaxBaseAdapter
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
        return BuildConfig.ADAPTER_VERSION;
    }
}
