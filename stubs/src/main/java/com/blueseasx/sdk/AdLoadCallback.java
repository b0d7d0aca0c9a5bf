/* Stand-in for the Blueseasx (BSX) Ads SDK: holds only the members this project calls. */
package com.blueseasx.sdk;

public interface AdLoadCallback<T> {
    void onAdLoadError(AdError error);

    void onAdLoaded(T ad);
}
