package com.applovin.mediation.adapters;

import com.applovin.sdk.AppLovinSdk;

/**
 * Verizon Ads adapter; all behaviour is inherited from the Yahoo mediation adapter.
 */
public class VerizonAdsMediationAdapter
    extends YahooMediationAdapter
{

    /**
     * Constructor only forwards the SDK; all ad behaviour comes from YahooMediationAdapter.
     */
    public VerizonAdsMediationAdapter(final AppLovinSdk sdk)
    {
        super( sdk );
    }
}
