/*
 * Reports two version strings, one read from the Bigo ad SDK and one from this adapter's generated
 * build constants, and passes the AppLovin SDK instance to its base adapter.
 */
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapters.bigo.BuildConfig;
import com.applovin.mediation.bigo.adapters.BigoAdsMaxBaseAdapter;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsMediationAdapter
        extends BigoAdsMaxBaseAdapter
{
    public BigoAdsMediationAdapter(AppLovinSdk sdk)
    {
        super( sdk );
    }

    @Override
    public String getSdkVersion()
    {
        // Read from the Bigo SDK when called, so it matches the linked library.
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        return BuildConfig.ADAPTER_VERSION;
    }
}
