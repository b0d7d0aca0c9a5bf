/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;


/** A bid banner: it loads from a non-empty bid token once the SDK is up; a click on it is a click. */
public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> { if (listener != null) listener.onClick(ids); });
    }

    public void init(BannerSize size, String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    /**
     * Ignored in this stub, while the real banner refreshes at this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    public String getRequestId() { return "request-" + ids.getUnitId(); }

    public void loadFromBid(String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            String error = MBBidHandlers.loadError(token);
            if (error != null) listener.onLoadFailed(ids, error);
            else listener.onLoadSuccessed(ids);
        });
    }

    public void release() { listener = null; }
}
