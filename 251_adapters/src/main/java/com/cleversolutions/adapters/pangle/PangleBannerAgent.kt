/*
 * Loads one express banner for a unit ID and gives its rendered view to the mediation layer.
 * requestAd sizes the slot, then asks the SDK for a banner with this agent as the load listener.
 * The view is stored and reported only once rendering succeeds. Load errors, an empty list and
 * render failures all end in onAdFailedToLoad. disposeAd clears the stored view.
 */
package com.cleversolutions.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cleversolutions.ads.mediation.MediationBannerAgent

class PangleBannerAgent constructor(private val unitId: String, private val bidResponse: String?)
    : MediationBannerAgent(), TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {

    private var view: View? = null

    override fun getView(): View? = view

    fun setView(view: View?) {
        this.view = view
    }

    override fun getVersionInfo() = TTAdSdk.getAdManager().sdkVersion

    override fun requestAd() {
        val builder = AdSlot.Builder()
                .setCodeId(unitId)
                .setNativeAdType(1)
                .setAdCount(1)
                .withBid(bidResponse)
        // Example: loadedSizeIndex 2 asks for 300x250, and any other index, such as 0 or 1, asks
        // for 320x50.
        if (loadedSizeIndex == 2) {
            builder.setExpressViewAcceptedSize(300f, 250f)
        } else {
            builder.setExpressViewAcceptedSize(320f, 50f)
        }
        TTAdSdk.getAdManager().createAdNative(context)
                .loadBannerExpressAd(builder.build(), this)
    }

    override fun disposeAd() {
        super.disposeAd()
        // The view reference is dropped after the base cleanup, so getView returns null from then
        // on.
        setView(null)
    }

    override fun onError(code: Int, message: String?) {
        // Code -16 is retried after a 5 second delay
        onAdFailedToLoad("$message Code: $code",
                if (code == -16) 5f else -1f)
    }

    override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
        // A load only starts rendering; success waits for onRenderSuccess. Only the first ad is
        // used, and an empty or null list is reported as no fill.
        if (!list.isNullOrEmpty()) {
            list[0].render()
            // Registering this agent lets clicks reach onAdClicked through the override below.
            list[0].setExpressInteractionListener(this)
        } else {
            onAdFailedToLoad("No Fill", 3)
        }
    }

    override fun onAdClicked(view: View?, type: Int) {
        onAdClicked()
    }

    override fun onAdShow(view: View?, type: Int) {
    }

    override fun onRenderFail(view: View?, message: String?, code: Int) {
        // Render failures pass no delay value, unlike the coded errors in onError.
        onAdFailedToLoad(message)
    }

    override fun onAdDismiss() {
    }

    override fun onRenderSuccess(bannerView: View, w: Float, h: Float) {
        // The view is stored before onAdLoaded, so getView already returns it when the loaded
        // callback runs.
        setView(bannerView)
        onAdLoaded()
    }
}
