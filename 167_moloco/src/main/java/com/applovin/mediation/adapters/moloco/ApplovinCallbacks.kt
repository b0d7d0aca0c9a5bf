/*
 * Translates Moloco SDK load and show callbacks into calls on AppLovin MAX adapter listeners. Each
 * factory builds a Moloco listener that logs the event under the given AdFormatType and then
 * forwards it through the Extensions helpers. Those helpers choose the matching MAX callback by
 * checking which listener subtype the MaxAdapterListener is at runtime. The fullscreen listener
 * reuses a banner show listener for the four shared events and handles reward and video progress
 * itself. Moloco error details are dropped: load failures become NO_FILL and show failures become
 * AD_DISPLAY_FAILED.
 */
package com.applovin.mediation.adapters.moloco

import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

object ApplovinCallbacks {
    /**
     * Each helper switches on the receiver's runtime type. A `when` with no else branch does
     * nothing when the listener matches none of the listed subtypes. Callers bring the helpers
     * into scope with `with(Extensions)`.
     */
    object Extensions {
        /**
         * Only the ad view branch uses bannerAd. Interstitial and rewarded listeners ignore it, so
         * the null default is enough for them.
         */
        fun MaxAdapterListener.onAdLoadSuccess(bannerAd: View? = null) {
            // The first matching branch wins. A listener that implements both the ad view and
            // interstitial interfaces receives only the ad view callback.
            when (this) {
                is MaxAdViewAdapterListener -> {
                    onAdViewAdLoaded(bannerAd)
                }

                is MaxInterstitialAdapterListener -> {
                    onInterstitialAdLoaded()
                }

                is MaxRewardedAdapterListener -> {
                    onRewardedAdLoaded()
                }
            }
        }

        fun MaxAdapterListener.onAdLoadFailed(error: MaxAdapterError) {
            when (this) {
                is MaxAdViewAdapterListener -> {
                    onAdViewAdLoadFailed(error)
                }

                is MaxInterstitialAdapterListener -> {
                    onInterstitialAdLoadFailed(error)
                }

                is MaxRewardedAdapterListener -> {
                    onRewardedAdLoadFailed(error)
                }
            }
        }

        fun MaxAdapterListener.onAdClicked() {
            when (this) {
                is MaxAdViewAdapterListener -> {
                    onAdViewAdClicked()
                }

                is MaxInterstitialAdapterListener -> {
                    onInterstitialAdClicked()
                }

                is MaxRewardedAdapterListener -> {
                    onRewardedAdClicked()
                }
            }
        }

        /**
         * There is no ad view branch, so a hidden event for a MaxAdViewAdapterListener is silently
         * ignored.
         */
        fun MaxAdapterListener.onAdHidden() {
            when (this) {
                is MaxInterstitialAdapterListener -> {
                    onInterstitialAdHidden()
                }

                is MaxRewardedAdapterListener -> {
                    onRewardedAdHidden()
                }
            }
        }

        /**
         * Like onAdHidden, this ignores ad view listeners, so a banner display failure never
         * reaches MAX through this helper.
         */
        fun MaxAdapterListener.onAdShowFailed(error: MaxAdapterError) {
            when (this) {
                is MaxInterstitialAdapterListener -> {
                    onInterstitialAdDisplayFailed(error)
                }

                is MaxRewardedAdapterListener -> {
                    onRewardedAdDisplayFailed(error)
                }
            }
        }

        fun MaxAdapterListener.onAdShowSuccess() {
            when (this) {
                is MaxAdViewAdapterListener -> {
                    onAdViewAdDisplayed()
                }

                is MaxInterstitialAdapterListener -> {
                    onInterstitialAdDisplayed()
                }

                is MaxRewardedAdapterListener -> {
                    onRewardedAdDisplayed()
                }
            }
        }
    }

    /**
     * The returned listener ignores the MolocoAd it receives on success and reports bannerAd to
     * MAX instead. Pass the banner view here when maxAdListener is an ad view listener.
     */
    fun createLoadListener(
        logger: AdapterLogger,
        maxAdListener: MaxAdapterListener,
        adFormatType: AdFormatType,
        bannerAd: View? = null,
    ): AdLoad.Listener {
        return object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                with(Extensions) {
                    maxAdListener.onAdLoadSuccess(bannerAd)
                }
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                logger.log(adFormatType, msg = "")
                with(Extensions) {
                    // The MolocoAdError is not inspected. Every load failure, whatever its cause,
                    // reaches MAX as NO_FILL.
                    maxAdListener.onAdLoadFailed(MaxAdapterError.NO_FILL)
                }
            }
        }
    }

    /**
     * The fullscreen listener also uses this as its base. The hidden and show-failed events it
     * forwards reach only interstitial or rewarded MAX listeners, because the extension helpers
     * skip ad view listeners for those two events.
     */
    fun createBannerShowListener(
        logger: AdapterLogger,
        maxAdListener: MaxAdapterListener,
        adFormatType: AdFormatType,
    ): BannerAdShowListener {
        return object : BannerAdShowListener {
            override fun onAdShowSuccess(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                with(Extensions) {
                    maxAdListener.onAdShowSuccess()
                }
            }

            override fun onAdShowFailed(molocoAdError: MolocoAdError) {
                logger.log(adFormatType, msg = "")
                with(Extensions) {
                    // As with load failures, the Moloco error is discarded and replaced by a
                    // single fixed MAX error.
                    maxAdListener.onAdShowFailed(MaxAdapterError.AD_DISPLAY_FAILED)
                }
            }

            override fun onAdHidden(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                with(Extensions) {
                    maxAdListener.onAdHidden()
                }
            }

            override fun onAdClicked(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                with(Extensions) {
                    maxAdListener.onAdClicked()
                }
            }
        }
    }

    fun createFullscreenAdShowListener(
        logger: AdapterLogger,
        maxAdListener: MaxAdapterListener,
        adFormatType: AdFormatType,
        reward: MaxReward? = null,
    ): RewardedInterstitialAdShowListener {
        // The four shared callbacks log inside the delegate, so each of those events is logged
        // once, not twice.
        return object : RewardedInterstitialAdShowListener {
            // Shared callbacks are delegated to the banner show listener
            private val defaultShowListener = createBannerShowListener(logger, maxAdListener, adFormatType)

            override fun onAdShowSuccess(molocoAd: MolocoAd) {
                defaultShowListener.onAdShowSuccess(molocoAd)
            }

            override fun onAdShowFailed(molocoAdError: MolocoAdError) {
                defaultShowListener.onAdShowFailed(molocoAdError)
            }

            override fun onAdHidden(molocoAd: MolocoAd) {
                defaultShowListener.onAdHidden(molocoAd)
            }

            override fun onAdClicked(molocoAd: MolocoAd) {
                defaultShowListener.onAdClicked(molocoAd)
            }

            /**
             * The reward passed to MAX is the one given to the factory, not anything read from
             * molocoAd. It may be null when the caller passed none.
             */
            override fun onUserRewarded(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                // For non-rewarded listeners, such as interstitial ones, the event is still logged
                // but nothing is forwarded. The same applies to the two video callbacks below.
                if (maxAdListener is MaxRewardedAdapterListener) {
                    maxAdListener.onUserRewarded(reward)
                }
            }

            override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                if (maxAdListener is MaxRewardedAdapterListener) {
                    maxAdListener.onRewardedAdVideoStarted()
                }
            }

            /**
             * The smart cast to MaxRewardedAdapterListener works because maxAdListener is a
             * captured val parameter that cannot change between the check and the call.
             */
            override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
                logger.log(adFormatType, msg = "")
                if (maxAdListener is MaxRewardedAdapterListener) {
                    maxAdListener.onRewardedAdVideoCompleted()
                }
            }
        }
    }
}
