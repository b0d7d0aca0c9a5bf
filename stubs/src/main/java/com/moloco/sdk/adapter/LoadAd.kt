/* Stand-in for the Moloco SDK: holds only the members this project calls. */
package com.moloco.sdk.adapter

import android.app.Activity
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.FullscreenAd

fun Banner.loadAd(
    activity: Activity,
    adFormatType: AdFormatType,
    adUnitId: String,
    adUnitExtId: String?,
    mediator: String,
    mediatorSdkVersion: String,
    loadListener: AdLoad.Listener
) {
    load(loadListener)
}

/**
 * Ignores all but the listener; Moloco's own load takes the bid response.
 */
fun FullscreenAd<*>.loadAd(
    activity: Activity,
    adFormatType: AdFormatType,
    bidResponse: String,
    userId: String?,
    mediator: String,
    mediatorSdkVersion: String,
    adLoadListener: AdLoad.Listener
) {
    load(adLoadListener)
}
