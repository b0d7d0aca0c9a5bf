/*
 * Reports the Bigo Ads SDK version and this adapter's version for AppLovin MAX mediation, leaving
 * the rest of the adapter's behaviour to the base adapter it extends.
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
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion()
    {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        // This comes from a BuildConfig constant, separate from the runtime SDK version returned
        // above.
        return BuildConfig.ADAPTER_VERSION;
    }
}
