/*
 * Adapter on BigoAdsMaxBaseAdapter that takes the AppLovin SDK and reports two versions: the
 * linked Bigo SDK's and this adapter's own build version.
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
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        // This is a fixed build-time constant, separate from the SDK version above.
        return BuildConfig.ADAPTER_VERSION;
    }
}
