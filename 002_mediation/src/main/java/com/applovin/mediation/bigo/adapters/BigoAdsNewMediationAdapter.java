/*
 * Extends the base MAX adapter and reports the live Bigo SDK version plus an adapter version from
 * the fresh package's build constants.
 */
package com.applovin.mediation.bigo.adapters;

import com.applovin.mediation.adapters.bigo.fresh.BuildConfig;
import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter extends BigoAdsMaxBaseAdapter {

  public BigoAdsNewMediationAdapter(final AppLovinSdk appLovinSdk) {
    super(appLovinSdk);
  }

  @Override
  public String getSdkVersion() {
    return BigoAdSdk.getSDKVersion();
  }

  @Override
  public String getAdapterVersion() {
    return BuildConfig.ADAPTER_VERSION;
  }
}
