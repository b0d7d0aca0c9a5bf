/*
 * Mediation adapter for the Bigo Ads SDK that reports the SDK's runtime version and this adapter's
 * fixed build version, inheriting everything else from its base class.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter extends BigoAdsMaxBaseAdapter{

    public BigoAdsNewMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getSdkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Comes from the build constant, so it can differ from the SDK version read at runtime.
        return BuildConfig.ADAPTER_VERSION;
    }
}
