package com.applovin.mediation.bigo.adapters;

import com.applovin.sdk.AppLovinSdk;

import sg.bigo.ads.BigoAdSdk;

public class BigoAdsNewMediationAdapter extends BigoAdsMaxBaseAdapter {

  public BigoAdsNewMediationAdapter(final AppLovinSdk appLovinSdk) {
    super(appLovinSdk);
  }

  @Override
  public String getSdkVersion() {
    // The reported version comes from the linked BIGO SDK at runtime, not from the adapter build.
    return BigoAdSdk.getSDKVersion();
  }

  @Override
  public String getAdapterVersion() {
    // Hard-coded literal; it matches the fresh BuildConfig ADAPTER_VERSION only while both are
    // updated together.
    return "4.7.0.0";
  }
}
