/*
 * Supplies an ad factory whose createAd returns an AppnextMaxSmallBanner for the given context and
 * placement, constructing it a second time if the first attempt throws.
 */
package com.applovin.mediation.adapters

import android.content.Context
import com.appnext.banners.e
import com.appnext.base.a
import com.appnext.core.Ad

class AppnextMaxBannerAdapter : e() {
    override fun createAd(ctx: Context?, placementID: String?): Ad {
        return try {
            AppnextMaxSmallBanner(ctx,placementID)
        } catch (e: Throwable) {
            a.a("AppnextMaxBannerAdapter\$createAd", e)
            AppnextMaxSmallBanner(ctx,placementID)
        }
    }
}
