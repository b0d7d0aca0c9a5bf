/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

public interface BSXAdViewListener {
    void onAdLoadError(AdError error);

    void onAdLoaded();

    void onAdDisplayFailed(AdError error);

    void onAdDisplayed();

    void onAdClicked();
}
