/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.banners;

/** Loads the banner of the view it was given. */
public abstract class BaseBannerAdapter {
    protected BannerView bannerView;

    public void init(BannerView bannerView) { this.bannerView = bannerView; }

    abstract void loadAd(BannerAdRequest request);
}
