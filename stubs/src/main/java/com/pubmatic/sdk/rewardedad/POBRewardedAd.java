/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.rewardedad;

import android.content.Context;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.pubmatic.sdk.openwrap.core.POBReward;

/**
 * There is no rewarded ad for an empty ad unit id. A load fills when the publisher id is not empty
 * too; shown once loaded it opens, makes its impression, rewards and closes; a show before that
 * fails with 2002. The ad unit carries no reward of its own: the reward has an empty currency and
 * amount 0.
 */
public class POBRewardedAd {
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;
    private final POBRequest adRequest = new POBRequest();
    private final POBImpression impression = new POBImpression();
    private POBRewardedAdListener listener;
    private boolean loaded;

    private POBRewardedAd(String publisherId, int profileId, String adUnitId) {
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
    }

    public static POBRewardedAd getRewardedAd(Context context, String publisherId, int profileId, String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? null : new POBRewardedAd(publisherId, profileId, adUnitId);
    }

    public String getPublisherId() { return publisherId; }

    public int getProfileId() { return profileId; }

    public String getAdUnitId() { return adUnitId; }

    public POBRequest getAdRequest() { return adRequest; }

    public POBImpression getImpression() { return impression; }

    public void setListener(POBRewardedAdListener listener) { this.listener = listener; }

    public void loadAd() {
        POBUtils.post(() -> {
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
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onReceiveReward(this, new POBReward("", 0));
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public static class POBRewardedAdListener {
        public void onAdReceived(POBRewardedAd ad) {
        }

        public void onAdFailedToLoad(POBRewardedAd ad, POBError error) {
        }

        public void onAdFailedToShow(POBRewardedAd ad, POBError error) {
        }

        public void onAdOpened(POBRewardedAd ad) {
        }

        public void onAdClosed(POBRewardedAd ad) {
        }

        public void onAdClicked(POBRewardedAd ad) {
        }

        public void onAdImpression(POBRewardedAd ad) {
        }

        public void onReceiveReward(POBRewardedAd ad, POBReward reward) {
        }
    }
}
