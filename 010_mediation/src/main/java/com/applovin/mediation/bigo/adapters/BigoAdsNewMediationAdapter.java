/*
 * Concrete adapter that reports the BIGO SDK's version and this adapter's version, passing the
 * AppLovin SDK instance unchanged to the base adapter.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter
        extends BigoAdsMaxBaseAdapter
{
    public BigoAdsNewMediationAdapter(AppLovinSdk appLovinSdk)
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
        // A compile-time constant, unlike the SDK version above, which is asked of the BIGO SDK on
        // each call.
        return BuildConfig.ADAPTER_VERSION;
    }
}
