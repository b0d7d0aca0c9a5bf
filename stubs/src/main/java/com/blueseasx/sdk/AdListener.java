/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

public interface AdListener {
    void onAdClosed();

    void onAdOpened();

    void onAdDisplayed();

    void onAdDisplayFailed(AdError error);

    void onAdClicked();
}
