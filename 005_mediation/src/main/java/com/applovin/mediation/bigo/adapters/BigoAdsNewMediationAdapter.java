/*
 * Concrete adapter that takes all other behaviour from its base class and supplies only two
 * version strings: the one the Bigo SDK reports and this adapter's generated build constant.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter
    extends BigoAdsMaxBaseAdapter
{
    public BigoAdsNewMediationAdapter(final AppLovinSdk appLovinSdk)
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
        return BuildConfig.ADAPTER_VERSION;
    }
}
