package com.applovin.mediation.adapters

import android.content.Context
import com.appnext.core.Ad

/**
 * The small banner that AppnextMaxBannerAdapter creates for a placement.
 */
class AppnextMaxSmallBanner(context: Context?, placementID: String?) : Ad(context, placementID)
