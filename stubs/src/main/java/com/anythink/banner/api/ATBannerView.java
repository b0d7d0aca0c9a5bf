/* Stand-in for the AnyThink (TopOn) SDK: holds only the members this project calls. */
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;

import java.util.Map;

/**
 * A banner of the size in its local extra ("key_width", "key_height" in px) that bids the floor it
 * was given; attached to a window it reports its show, clicked it reports a click.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdxBidFloorInfo bidFloorInfo;
    private ATAdInfo adInfo;

    public ATBannerView(Context context) {
        super(context);
        setOnClickListener(v -> { if (listener != null && adInfo != null) listener.onBannerClicked(adInfo); });
    }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    public void setTKExtra(Map<String, Object> extra) {
    }

    public void setLocalExtra(Map<String, Object> extra) {
        if (extra.get("key_width") instanceof Integer && extra.get("key_height") instanceof Integer) {
            setLayoutParams(new ViewGroup.LayoutParams((Integer) extra.get("key_width"), (Integer) extra.get("key_height")));
        }
    }

    public void setAdxBidFloorInfo(ATAdxBidFloorInfo bidFloorInfo) { this.bidFloorInfo = bidFloorInfo; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.forLoad(placementId);
            if (error == null) adInfo = new ATAdInfo(bidFloorInfo != null ? bidFloorInfo.getBidFloor() : 0, placementId + "-banner");
            if (listener == null) return;
            if (error != null) listener.onBannerFailed(error);
            else listener.onBannerLoaded();
        });
    }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(adInfo); }

    public void timeUpRefreshView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && adInfo != null) listener.onBannerShow(adInfo);
    }

    public void destroy() { adInfo = null; }
}
