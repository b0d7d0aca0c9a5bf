/*
 * Reports version strings for the Bigo mediation adapter: the SDK version is read from the Bigo
 * SDK, the adapter version from a generated build constant.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter extends BigoAdsMaxBaseAdapter
{
    public BigoAdsMediationAdapter(final AppLovinSdk appLovinSdk)
    {
        super( appLovinSdk );
    }

    @Override
    public String getSdkVersion()
    {
        // Queried from the Bigo SDK on each call rather than stored.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        // Fixed at build time in the generated BuildConfig, separate from the SDK version.
        return BuildConfig.ADAPTER_VERSION;
    }
}
