/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.nativead;

public interface POBNativeAdVideoEventListener {
    void onAudioStateChanged(POBNativeAd nativeAd, boolean isMuted);

    void onVideoStarted(POBNativeAd nativeAd);

    void onVideoPaused(POBNativeAd nativeAd);

    void onVideoResumed(POBNativeAd nativeAd);

    void onVideoCompleted(POBNativeAd nativeAd);
}
