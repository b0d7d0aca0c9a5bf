/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

/** A rewarded video: shown like an interstitial, with the reward before it closes. */
public class RewardVideoAd extends InterstitialAd {
    RewardVideoAd(String placementId) { super(placementId); }

    public void setAdListener(RewardAdListener listener) { super.setAdListener(listener); }
}
