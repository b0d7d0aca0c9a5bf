/*
 * Supplies version strings on top of the shared base adapter: the SDK version comes from the Bigo
 * SDK at runtime, the adapter version from a build constant.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter
        extends BigoAdsMaxBaseAdapter
{
    public BigoAdsMediationAdapter(final AppLovinSdk appLovinSdk)
    {
        super( appLovinSdk );
    }

    @Override
    public String getSdkVersion()
    {
        // Read from the linked SDK on each call, not stored by this class.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        // Compile-time constant set at build.
        return BuildConfig.ADAPTER_VERSION;
    }
}
