/*
 * Loads one express banner per request and exposes it only after it renders. requestAd sizes the
 * slot from sizeId and loads through the SDK, onNativeExpressAdLoad renders the first ad, and
 * onRenderSuccess stores the view and reports loaded. Load errors come through onError, and render
 * errors go through reportError.
 */
package com.cleversolutions.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cleversolutions.ads.mediation.MediationBannerAgent

class PangleBannerAgent(
    private val unitId: String,
    private val bidResponse: String?
) : MediationBannerAgent(), TTAdNative.NativeExpressAdListener,
    TTNativeExpressAd.AdInteractionListener {

    /**
     * Set only in onRenderSuccess and cleared in disposeAd, so getView stays null until a render
     * succeeds.
     */
    private var view: View? = null

    override fun getView(): View? = view

    override val creativeIdentifier: String get() = unitId

    override fun getVersionInfo(): String {
        return TTAdSdk.getAdManager().sdkVersion
    }

    override fun requestAd() {
        val builder = AdSlot.Builder()
            .setCodeId(unitId)
            .setNativeAdType(1)
            .setAdCount(1)
            .withBid(bidResponse)
        // Size id 2 is the medium rectangle, everything else is a standard banner
        if (sizeId == 2) {
            builder.setExpressViewAcceptedSize(300F, 250F)
        } else {
            builder.setExpressViewAcceptedSize(320F, 50F)
        }
        // Built from the agent's context; results come back to this agent's listener methods.
        TTAdSdk.getAdManager().createAdNative(context)
            .loadBannerExpressAd(builder.build(), this)
    }

    override fun disposeAd() {
        // Base disposal runs first, then the rendered view is dropped.
        super.disposeAd()
        view = null
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        // Load errors skip the shared code mapping: -16 passes 5f and any other code passes -1f,
        // e.g. code 40001 with message "x" reports "x Code: 40001" with -1f.
        val loss = if (errorCode == -16) 5f else -1f
        onAdFailedToLoad("$errorMsg Code: $errorCode", loss)
    }

    override fun onNativeExpressAdLoad(adList: List<TTNativeExpressAd>?) {
        // An empty or null list is reported as no fill.
        if (adList.isNullOrEmpty()) return onAdFailedToLoad("No Fill", 3)
        // Only the first ad is used; any further ads in the list are ignored.
        adList[0].render()
        adList[0].setExpressInteractionListener(this)
    }

    override fun onAdShow(view: View?, type: Int) {}

    override fun onAdClicked(view: View?, type: Int) {
        onAdClicked()
    }

    override fun onAdDismiss() {
    }

    override fun onRenderFail(view: View?, errorMsg: String?, errorCode: Int) {
        // Render failures use the same code mapping as the full-screen agents.
        reportError(this, errorCode, errorMsg)
    }

    override fun onRenderSuccess(bannerView: View, width: Float, height: Float) {
        // The view is stored before onAdLoaded so getView already returns it when the load is
        // reported.
        this.view = bannerView
        onAdLoaded()
    }

}
