/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;

/**
 * A banner of the first size given. A load fills when the publisher and ad unit ids are not empty;
 * attached to a window it reports its impression; a click opens the ad and comes back
 * (clicked, opened, closed).
 */
public class POBBannerView extends FrameLayout {
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;
    private final POBRequest adRequest = new POBRequest();
    private final POBImpression impression = new POBImpression();
    private POBBannerViewListener listener;
    private boolean loaded;

    public POBBannerView(Context context, String publisherId, int profileId, String adUnitId, POBAdSize... sizes) {
        super(context);
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
        // Only the first size sets the view's layout; any further sizes are ignored.
        if (sizes.length > 0) {
            float density = getResources().getDisplayMetrics().density;
            setLayoutParams(new ViewGroup.LayoutParams((int) (sizes[0].getAdWidth() * density), (int) (sizes[0].getAdHeight() * density)));
        }
        // No ad opens: clicked, opened and closed fire one after another, all within the click.
        setOnClickListener(v -> {
            if (listener == null) return;
            listener.onAdClicked(this);
            listener.onAdOpened(this);
            listener.onAdClosed(this);
        });
    }

    public String getPublisherId() { return publisherId; }

    public int getProfileId() { return profileId; }

    public String getAdUnitId() { return adUnitId; }

    public POBRequest getAdRequest() { return adRequest; }

    public POBImpression getImpression() { return impression; }

    public void setListener(POBBannerViewListener listener) { this.listener = listener; }

    public void loadAd() {
        POBUtils.post(() -> {
            POBError error = POBUtils.loadError(publisherId, profileId, adUnitId, adRequest);
            loaded = error == null;
            if (listener == null) return;
            if (error != null) listener.onAdFailed(this, error);
            else listener.onAdReceived(this);
        });
    }

    /**
     * Does nothing, since this stub never refreshes the banner.
     */
    public void pauseAutoRefresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && loaded) listener.onAdImpression(this);
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public abstract static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, POBError error) {
        }

        public void onAdOpened(POBBannerView view) {
        }

        public void onAdClosed(POBBannerView view) {
        }

        public void onAdClicked(POBBannerView view) {
        }

        public void onAdImpression(POBBannerView view) {
        }
    }
}
