/*
 * Wraps an Audience Network rewarded video as a mediation screen ad with the same load and show
 * flow as the interstitial loader. Loading starts at construction, and the first load callback
 * settles the request. Video completion is reported as an earned reward, and closing the video is
 * reported as a dismissal.
 */
package com.velvovik.adapters.facebook

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.facebook.ads.Ad
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FacebookRewardedLoader(
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationScreenAd, MediationAdLoader, RewardedVideoAdListener {

    /**
     * Cleared after the first load callback, so success or failure reaches the request only once.
     */
    private var request: MediationScreenAdRequest? = request
    private val rewardedAd: RewardedVideoAd

    init {
        val ad = RewardedVideoAd(request.context, request.unitId)
        rewardedAd = ad

        FacebookAdHelper.bindAd(ad, request)

        ad.loadAd(
            ad.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(request.bidResponse)
                .build()
        )
    }

    override fun showScreen(listener: MediationAdListener) {
        // An invalidated ad fails with EXPIRED instead of being shown.
        if (rewardedAd.isAdInvalidated) {
            listener.onAdFailedToShow(this, AdError.EXPIRED)
        } else {
            rewardedAd.show()
        }
    }

    override fun destroy() {
        super.destroy()
        rewardedAd.destroy()
    }

    // Ad Listener

    override fun onError(ad: Ad, error: com.facebook.ads.AdError) {
        // While the request is pending, an error is a load failure. After that, it goes to the
        // listener as a show failure.
        request?.onFailure(FacebookAdHelper.toAdError(error))
            ?: listener?.onAdFailedToShow(this, FacebookAdHelper.toAdError(error))
        request = null
    }

    override fun onAdLoaded(ad: Ad?) {
        request?.onSuccess(this)
        request = null
    }

    override fun onAdClicked(ad: Ad?) {
        listener?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        listener?.onAdImpression(this)
    }

    /**
     * The reward is signalled when the video completes, not when it is closed.
     */
    override fun onRewardedVideoCompleted() {
        listener?.onUserEarnedReward(this)
    }

    /**
     * Closing the video ends the screen ad, so it is reported as a dismissal.
     */
    override fun onRewardedVideoClosed() {
        listener?.onAdDismissed(this)
    }
}
