/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;

/**
 * A load fills when the publisher and ad unit ids are not empty; shown once loaded it opens, makes
 * its impression and closes; a show before that fails with 2002.
 */
public class POBInterstitial {
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;
    private final POBRequest adRequest = new POBRequest();
    private final POBImpression impression = new POBImpression();
    private POBInterstitialListener listener;
    private boolean loaded;

    public POBInterstitial(Context context, String publisherId, int profileId, String adUnitId) {
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
    }

    public String getPublisherId() { return publisherId; }

    public int getProfileId() { return profileId; }

    public String getAdUnitId() { return adUnitId; }

    public POBRequest getAdRequest() { return adRequest; }

    public POBImpression getImpression() { return impression; }

    public void setListener(POBInterstitialListener listener) { this.listener = listener; }

    public void loadAd() {
        POBUtils.post(() -> {
            // Fill is decided by POBUtils.loadError from the ids alone, with no network request.
            POBError error = POBUtils.loadError(publisherId, profileId, adUnitId, adRequest);
            loaded = error == null;
            if (listener == null) return;
            if (error != null) listener.onAdFailedToLoad(this, error);
            else listener.onAdReceived(this);
        });
    }

    public void show() {
        boolean ready = loaded;
        loaded = false;
        POBUtils.post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onAdFailedToShow(this, new POBError(POBError.AD_NOT_READY, "Ad is not ready"));
                return;
            }
            // Nothing is displayed: opened, impression and closed are reported back to back, and
            // onAdClicked is never called.
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {
        }

        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial ad, POBError error) {
        }

        public void onAdOpened(POBInterstitial ad) {
        }

        public void onAdClosed(POBInterstitial ad) {
        }

        public void onAdClicked(POBInterstitial ad) {
        }

        public void onAdImpression(POBInterstitial ad) {
        }
    }
}
