/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead;

import com.pubmatic.sdk.common.POBError;

public interface POBNativeAdListener {
    void onNativeAdImpression(POBNativeAd nativeAd);

    void onNativeAdClicked(POBNativeAd nativeAd);

    void onNativeAdClicked(POBNativeAd nativeAd, String assetId);

    void onNativeAdLeavingApplication(POBNativeAd nativeAd);

    void onNativeAdOpened(POBNativeAd nativeAd);

    void onNativeAdClosed(POBNativeAd nativeAd);

    void onNativeAdRendered(POBNativeAd nativeAd);

    void onNativeAdRenderingFailed(POBNativeAd nativeAd, POBError error);
}
