/* Stand-in for the Moloco SDK: holds only the members this project calls. */
package com.moloco.sdk.publisher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

private fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

enum class Initialization { SUCCESS, FAILURE }

class MolocoInitStatus(val initialization: Initialization, val description: String)

enum class AdFormatType {
    BANNER, INTERSTITIAL, REWARDED;

    fun toTitlecase(): String = name.lowercase().replaceFirstChar { it.uppercase() }
}

class MolocoAd(val adUnitId: String)

class MolocoAdError(val description: String)

object AdLoad {
    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)

        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface BannerAdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdHidden(molocoAd: MolocoAd)

    fun onAdClicked(molocoAd: MolocoAd)
}

interface RewardedInterstitialAdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdHidden(molocoAd: MolocoAd)

    fun onAdClicked(molocoAd: MolocoAd)

    fun onUserRewarded(molocoAd: MolocoAd)

    fun onRewardedVideoStarted(molocoAd: MolocoAd)

    fun onRewardedVideoCompleted(molocoAd: MolocoAd)
}

/** Loads on the main looper: an ad for a non-empty ad unit, an error for an empty one. */
private fun loadFor(adUnitId: String, listener: AdLoad.Listener, onLoaded: () -> Unit) = post {
    // Success here rests only on a non-empty ad unit id; Moloco loads the ad over the network,
    // where a load can also fail for other reasons.
    if (adUnitId.isEmpty()) {
        listener.onAdLoadFailed(MolocoAdError("Empty ad unit id"))
    } else {
        onLoaded()
        listener.onAdLoadSuccess(MolocoAd(adUnitId))
    }
}

/** A banner view: attached to a window it reports its show, clicked it reports a click. */
class Banner internal constructor(activity: Activity, private val adUnitId: String) : FrameLayout(activity) {
    private var showListener: BannerAdShowListener? = null

    init {
        setOnClickListener { showListener?.onAdClicked(MolocoAd(adUnitId)) }
    }

    fun setAdShowListener(listener: BannerAdShowListener) {
        showListener = listener
    }

    internal fun load(listener: AdLoad.Listener) = loadFor(adUnitId, listener) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showListener?.onAdShowSuccess(MolocoAd(adUnitId))
    }

    fun destroy() {
        showListener = null
    }
}

/** Shown once it loaded: show, the video and reward for a rewarded ad, hidden; a show failure otherwise. */
class FullscreenAd<L : RewardedInterstitialAdShowListener> internal constructor(private val rewarded: Boolean, private val adUnitId: String) {
    private var loaded = false

    internal fun load(listener: AdLoad.Listener) = loadFor(adUnitId, listener) { loaded = true }

    fun show(listener: L) {
        val ready = loaded
        loaded = false
        post {
            val ad = MolocoAd(adUnitId)
            if (!ready) {
                listener.onAdShowFailed(MolocoAdError("Ad is not loaded"))
                return@post
            }
            // Every callback fires in one main-loop turn with no ad on screen; in Moloco
            // onAdHidden comes only after the user closes the full-screen ad.
            listener.onAdShowSuccess(ad)
            if (rewarded) {
                listener.onRewardedVideoStarted(ad)
                listener.onRewardedVideoCompleted(ad)
                listener.onUserRewarded(ad)
            }
            listener.onAdHidden(ad)
        }
    }

    fun destroy() {
        loaded = false
    }
}

/** Ads can be created once the SDK started with a non-empty app key. */
object Moloco {
    private var initialized = false

    fun initialize(appKey: String?, listener: (MolocoInitStatus) -> Unit) = post {
        initialized = initialized || !appKey.isNullOrEmpty()
        listener(if (initialized) MolocoInitStatus(Initialization.SUCCESS, "Started") else MolocoInitStatus(Initialization.FAILURE, "Missing app key"))
    }

    fun createBanner(activity: Activity, adUnitId: String): Banner? = if (initialized) Banner(activity, adUnitId) else null

    fun createBannerTablet(activity: Activity, adUnitId: String): Banner? = createBanner(activity, adUnitId)

    fun createMREC(activity: Activity, adUnitId: String): Banner? = createBanner(activity, adUnitId)

    fun createInterstitial(activity: Activity, adUnitId: String): FullscreenAd<RewardedInterstitialAdShowListener>? =
        if (initialized) FullscreenAd(false, adUnitId) else null

    fun createRewardedInterstitial(activity: Activity, adUnitId: String): FullscreenAd<RewardedInterstitialAdShowListener>? =
        if (initialized) FullscreenAd(true, adUnitId) else null
}
