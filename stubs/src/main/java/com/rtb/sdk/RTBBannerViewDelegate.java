/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

public interface RTBBannerViewDelegate {
    void bannerViewDidReceiveAd(RTBBannerView bannerView, RTBBidInfo bidInfo, String networkName);

    void bannerViewDidFailToReceiveAd(RTBBannerView bannerView, String error, String networkName);

    void bannerViewDidRecordClick(RTBBannerView bannerView, String networkName);

    void bannerViewDidPauseForAd(RTBBannerView bannerView, String networkName);

    void bannerViewDidResumeAfterAd(RTBBannerView bannerView, String networkName);

    void bannerViewDidFailToRender(String error, String networkName);
}
