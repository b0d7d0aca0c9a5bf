/* Stand-in for the Appnext SDK: holds only the members this project calls. */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.Ad;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

/** The small-banner adapter: it creates the ad for the view's placement and reports to the view's listener. */
public class e extends BaseBannerAdapter {
    protected Ad createAd(Context context, String placementID) { return new Ad(context, placementID); }

    @Override
    void loadAd(BannerAdRequest request) {
        Ad ad = createAd(bannerView.getContext(), bannerView.getPlacementId());
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener listener = bannerView.getBannerListener();
            if (listener == null) return;
            if (TextUtils.isEmpty(ad.getPlacementID())) listener.onError(new AppnextError(AppnextError.NO_ADS));
            else listener.onAdLoaded(ad.getPlacementID(), AppnextAdCreativeType.STATIC);
        });
    }
}
