/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public interface RTBNativeAdInteractionDelegate {
    void nativeAdDidRecordClick(RTBNativeAd nativeAd, String networkName);

    void nativeAdDidPauseForAd(RTBNativeAd nativeAd, String networkName);

    void nativeAdDidResumeAfterAd(RTBNativeAd nativeAd, String networkName);
}
