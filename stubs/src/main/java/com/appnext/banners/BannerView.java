/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner view: it loads through its banner adapter; attached it reports an impression, clicked a click. */
public class BannerView extends FrameLayout {
    protected BaseBannerAdapter bannerAdapter;
    private BannerSize bannerSize;
    private BannerListener bannerListener;
    private String placementId;

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> { if (bannerListener != null) bannerListener.onAdClicked(); });
    }

    public BannerSize getBannerSize() { return bannerSize; }

    public void setBannerSize(BannerSize bannerSize) { this.bannerSize = bannerSize; }

    public BannerListener getBannerListener() { return bannerListener; }

    public void setBannerListener(BannerListener bannerListener) { this.bannerListener = bannerListener; }

    public String getPlacementId() { return placementId; }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public BaseBannerAdapter getBannerAdapter() {
        if (bannerAdapter == null) {
            bannerAdapter = new e();
            bannerAdapter.init(this);
        }
        return bannerAdapter;
    }

    public void loadAd(BannerAdRequest request) { getBannerAdapter().loadAd(request); }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bannerListener != null) bannerListener.adImpression();
    }

    public void destroy() { bannerAdapter = null; }
}
